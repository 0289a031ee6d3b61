package app.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import app.configtree.ConfigNode;
import app.i18n.Localization;

/**
 * The help text of the shown node, below the parameters.
 */
public final class HelpPanel extends JPanel
{
	private final CollapsibleSplitPane split;
	private final JTextArea text = new JTextArea(4, 40);

	/** Becomes the bottom of the split pane. */
	HelpPanel(CollapsibleSplitPane split)
	{
		super(new BorderLayout());
		this.split = split;
		this.text.setEditable(false);
		this.text.setLineWrap(true);
		this.text.setWrapStyleWord(true);
		this.text.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		this.add(new JScrollPane(this.text), BorderLayout.CENTER);
		// Building the panel places it at the bottom of the split pane. The caller does not add
		// it.
		split.setBottomComponent(this);
	}

	/** Shows or hides the help below the parameters. */
	public final void setHelpVisible(boolean visible)
	{
		// Hiding the help collapses the split pane, so the parameters take its space.
		this.split.setCollapsed(!visible);
	}

	/** Shows the help of the node's section, or the general help. */
	final void showHelp(ConfigNode node)
	{
		// With no node, or no help text for the section, the general help is shown.
		String help = node == null ? null : Localization.findString("help." + node.getSectionId());
		this.text.setText(help != null ? help : Localization.translate("help.general"));
		// The caret moves to the start so the text shows from its top rather than where the last
		// text was scrolled.
		this.text.setCaretPosition(0);
	}
}
