/*
 * Base for tree actions: sets the action's name through FormatUtil and, with the second
 * constructor, a small icon.
 */
package app.ui;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import util.FormatUtil;

abstract class BaseTreeAction extends AbstractAction
{
	BaseTreeAction(MainWindow controller, String text)
	{
		FormatUtil.setName(this, text);
	}

	BaseTreeAction(MainWindow controller, String text, Icon icon)
	{
		this(controller, text);
		putValue(AbstractAction.SMALL_ICON, icon);
	}
}
