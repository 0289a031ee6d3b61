/*
 * Window listener that forwards each window-closing request to its frame's onClose, so the frame
 * decides what closing does.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainFrameCloseListener extends WindowAdapter
{
	MainFrameCloseListener(MainFrame o)
	{
		super();
		this.owner = o;
	}

	@Override
	public final void windowClosing(WindowEvent e)
	{
		this.owner.onClose();
	}

	private MainFrame owner;
}
