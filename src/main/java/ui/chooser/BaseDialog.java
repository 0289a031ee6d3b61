package ui.chooser;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A modal dialog that is cancelled unless an action in it accepts it.
 */
public class BaseDialog extends JDialog {

	private boolean cancelled = true;
	/** The default button its constructor set; closing the dialog takes it from the root pane. */
	private JButton defaultButton;

	public BaseDialog(JFrame owner, String title) {
		super(owner, title, true);
	}

	/** Closes on Escape and on the window's close button, as cancelled. */
	protected final void initDialog() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** Shows the dialog, again with its default button, or hides it. */
	@Override
	public void setVisible(boolean visible) {
		if (defaultButton == null) {
			defaultButton = getRootPane().getDefaultButton();
		}
		if (visible) {
			getRootPane().setDefaultButton(defaultButton);
		}
		super.setVisible(visible);
	}

	/** Shows the dialog and waits until it is closed. */
	public final void showDialog() {
		cancelled = true;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Closes the dialog as accepted. */
	final void accept() {
		cancelled = false;
		dispose();
	}

	public final boolean isCancelled() {
		return cancelled;
	}
}
