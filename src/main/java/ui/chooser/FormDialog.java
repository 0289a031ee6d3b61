/*
 * Builds the modal about box, with the program's title in bold and the formatted project version
 * beside an icon, above one close button that accepts the dialog.
 */
package ui.chooser;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import com.jgoodies.forms.factories.ButtonBarFactory;

import app.configtree.Project;
import app.i18n.Localization;
import app.ui.Icons;

/**
 * The about box: the program's name and the project format it writes.
 */
public final class FormDialog extends BaseDialog {

	public FormDialog(JFrame owner) {
		super(owner, Localization.translate("about.title"));
		initDialog();
		setResizable(false);

		// The text begins with an html tag, so Swing renders it as HTML and the line break puts
		// the version under the bold title.
		JLabel label = new JLabel("<html><b>" + Localization.translate("mainWindow.title") + "</b><br>"
				+ Localization.format("about.format", Project.collect(null, null).getVersion()) + "</html>", Icons.aboutIcon, JLabel.LEFT);
		label.setIconTextGap(12);
		label.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		JButton close = new JButton(Localization.translate("general.close"));
		close.addActionListener(e -> accept());
		// BaseDialog.setVisible records this button on the first show and sets it again on every
		// later show, so Enter closes the box.
		getRootPane().setDefaultButton(close);
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(ButtonBarFactory.buildCloseBar(close), BorderLayout.SOUTH);
	}

	/**
	 * Returns only after the box is closed, because BaseDialog is modal.
	 */
	public final void open() {
		showDialog();
	}
}
