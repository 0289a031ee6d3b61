package ui.chooser;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import app.i18n.Localization;
import app.ui.ConfigHolder;

/**
 * A dialog for selecting one of several items.
 */
public final class ChooserDialog extends BaseDialog {
	/** Identifier of the selected item. */
	String selected = null;

	/**
	 * Initializes the dialog.
	 */
	public ChooserDialog(JFrame owner, ConfigHolder config) {
		super(owner, Localization.translate("chooser.dialog.title"));

		initDialog();
		setResizable(false);

		// Zero rows lets the grid grow one row per filled line; the column count comes from the
		// config, so N buttons fill ceil(N / capacity) rows.
		JPanel panel = new JPanel(new GridLayout(0, config.getCapacity(), 5, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 16, 4));

		Insets insets = new Insets(4, 8, 4, 8);

		// Add the actions from the config
		for (Map.Entry entry : (Set<Map.Entry>) config.getEntries().entrySet()) {
			// The action gets the dialog and the whole entry; each entry value must be an Icon or
			// the cast fails.
			JButton button = new JButton(new IconAction(this, null, (Icon) entry.getValue(), entry));
			button.setMargin(insets);
			panel.add(button);
		}

		// Make sure the dialog cannot grow wider than necessary
		JScrollPane scroller = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.getVerticalScrollBar().setUnitIncrement(20);
		// The width adds the vertical scroll bar's width so that, once the bar appears, the
		// buttons still fit without horizontal scrolling. The height is fixed at 500, and taller
		// content scrolls.
		scroller.setPreferredSize(new Dimension((int) (panel.getPreferredSize().width + scroller.getVerticalScrollBar().getPreferredSize().getWidth()), 500));
		getContentPane().add(scroller);
	}

	/**
	 * @return The identifier of the selected item
	 */
	public final String getSelected() {
		return selected;
	}
}
