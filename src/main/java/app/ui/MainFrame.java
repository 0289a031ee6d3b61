/*
 * Frame that sets the shared frame icons and leaves closing to onClose, which exits the program
 * unless a subclass overrides it.
 */
package app.ui;

import javax.swing.JFrame;

public class MainFrame extends JFrame
{
	public MainFrame()
	{
		this.setIconImages(Icons.frameIcons);
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new MainFrameCloseListener(this));
	}

	protected void onClose()
	{
		System.exit(0);
	}
}
