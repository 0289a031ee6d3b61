/*
 * Checkbox action that, on each toggle, copies the checkbox's selected state to the canvas's
 * show-all setting and repaints.
 */
package app.areaeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowAllAction extends AbstractAction
{
	private AreaEditorPanel panel;

	ShowAllAction(AreaEditorPanel panel, String name)
	{
		super(name);
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) { this.panel.syncShowAll(); }
}
