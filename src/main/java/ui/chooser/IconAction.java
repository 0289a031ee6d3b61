/*
 * Action behind one item of a chooser dialog: it records the entry's key, cast to String, in the
 * dialog's selected field and then calls the dialog's accept.
 */
package ui.chooser;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Chooses one item of a chooser dialog.
 */
final class IconAction extends AbstractAction {

	private final ChooserDialog dialog;
	private final Map.Entry entry;

	IconAction(ChooserDialog dialog, String name, Icon icon, Map.Entry entry) {
		super(name, icon);
		this.dialog = dialog;
		this.entry = entry;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.selected = (String) entry.getKey();
		dialog.accept();
	}
}
