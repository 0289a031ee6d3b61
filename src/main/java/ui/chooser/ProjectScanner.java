package ui.chooser;

import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import app.configtree.ConfigTreeModel;
import app.i18n.Localization;
import settings.KeepOption;

/**
 * Asks which data the device keeps of its present configuration when the
 * project is uploaded. Called off the event thread; the question is asked on it.
 */
public final class ProjectScanner {

	private final JFrame owner;
	private final EnumSet<KeepOption> options = EnumSet.noneOf(KeepOption.class);
	private boolean cancelled;

	/**
	 * @param owner The window
	 * @param model Unused
	 */
	public ProjectScanner(JFrame owner, ConfigTreeModel model) {
		this.owner = owner;
	}

	/** Asks the question and waits for the answer. */
	public final void scan() {
		try {
			SwingUtilities.invokeAndWait(this::ask);
		} catch (InterruptedException | InvocationTargetException e) {
			this.cancelled = true;
		}
	}

	private void ask() {
		JPanel panel = new JPanel(new GridLayout(0, 1));
		JCheckBox[] boxes = new JCheckBox[KeepOption.values().length];
		for (KeepOption option : KeepOption.values()) {
			boxes[option.ordinal()] = new JCheckBox(Localization.translate("upload.keep." + option.name().toLowerCase()), true);
			panel.add(boxes[option.ordinal()]);
		}
		this.cancelled = JOptionPane.showConfirmDialog(this.owner, panel, Localization.translate("upload.keep.title"),
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION;
		for (KeepOption option : KeepOption.values()) {
			if (boxes[option.ordinal()].isSelected()) {
				this.options.add(option);
			}
		}
	}

	public final boolean isCancelled() {
		return this.cancelled;
	}

	public final EnumSet<KeepOption> getOptions() {
		return this.options;
	}
}
