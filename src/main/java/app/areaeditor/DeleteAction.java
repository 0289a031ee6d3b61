/*
 * Swing action whose firing puts the panel's image canvas into delete mode; the caller supplies
 * its name and icon.
 */
package app.areaeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class DeleteAction extends AbstractAction
{
	private AreaEditorPanel panel;

	DeleteAction(AreaEditorPanel panel, String name, Icon icon)
	{
		super(name, icon);
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) { this.panel.imageCanvas.setDeleteMode(); }
}
