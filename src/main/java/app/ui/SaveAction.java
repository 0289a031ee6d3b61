package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Saves the project to its file, or to a file the user chooses (save as).
 */
final class SaveAction extends BaseTreeAction
{
	SaveAction(MainWindow controller, String text, Icon icon, boolean saveAs)
	{
		super(controller, text, icon);
		this.controller = controller;
		this.saveAs = saveAs;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		controller.saveProject(saveAs);
	}

	private final MainWindow controller;
	private final boolean saveAs;
}
