/*
 * Lets the user pick the program language and the mDNS discovery settings, read from AppConfig
 * each time the dialog is shown. OK writes them through save and accepts the dialog. Cancel,
 * Escape and the close button only dispose it, so nothing is written.
 */
package ui.chooser;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import app.i18n.Localization;
import app.ui.Dialogs;
import language.Language;
import settings.AppConfig;
import util.FormatUtil;

/**
 * The settings dialog: the language of the program and the device discovery
 * (mDNS) settings, kept in the settings file.
 */
public final class SettingsDialog extends BaseDialog {

	private final JComboBox<Language> language = new JComboBox<Language>(Language.getEnabledLanguages());
	private final JCheckBox mdnsLegacy = new JCheckBox(Localization.translate("settings.mdns.legacy"));
	private final JTextField mdnsAddress = new JTextField(15);

	public SettingsDialog(JFrame owner) {
		super(owner, Localization.translate("settings.title"));
		initDialog();

		JButton ok = new JButton(Localization.translate("general.ok"));
		ok.addActionListener(e -> save());
		JButton cancel = new JButton(Localization.translate("general.cancel"));
		cancel.addActionListener(e -> dispose());
		getRootPane().setDefaultButton(ok);

		// The columns are a right-aligned label, a 5dlu gap and a field that takes the spare
		// width. The row spec is empty because each append adds its own row.
		DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("right:pref, 5dlu, pref:grow", ""));
		builder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		builder.append(Localization.translate("settings.language"), language);
		builder.appendSeparator(Localization.translate("settings.mdns"));
		// The empty label keeps the checkbox in the field column, under the language box.
		builder.append("", mdnsLegacy);
		builder.append(Localization.translate("settings.mdns.ipaddress"), mdnsAddress);
		getContentPane().add(builder.getPanel(), BorderLayout.CENTER);
		getContentPane().add(ButtonBarFactory.buildOKCancelBar(ok, cancel), BorderLayout.SOUTH);
		// This sets the size once here. showDialog would pack again, but this dialog is shown
		// through setVisible.
		pack();
		setLocationRelativeTo(owner);
	}

	/** Shows the settings as they are kept. */
	@Override
	public void setVisible(boolean visible) {
		// Reloading on every show throws away edits that were cancelled last time. Without it, the
		// fields would keep the unsaved values.
		if (visible) {
			language.setSelectedItem(Language.getCurrent());
			mdnsLegacy.setSelected(AppConfig.getBoolean("mdns.legacy"));
			mdnsAddress.setText(AppConfig.getProperty("mdns.ipaddress"));
		}
		super.setVisible(visible);
	}

	/** Keeps the settings; a new language shows at the next start. */
	private void save() {
		Language selected = (Language) language.getSelectedItem();
		// Only a changed selection calls setCurrent and shows the restart notice. Re-saving the
		// same language stays silent.
		if (selected != Language.getCurrent()) {
			Language.setCurrent(selected);
			Dialogs.showInfo(this, Localization.translate("settings.language.restart"));
		}
		AppConfig.setBoolean("mdns.legacy", mdnsLegacy.isSelected());
		String address = mdnsAddress.getText().trim();
		// The text is trimmed first, so a field of blanks is stored as null, the same as an empty
		// field.
		AppConfig.setProperty("mdns.ipaddress", FormatUtil.isEmpty(address) ? null : address);
		// Accepting after the writes leaves isCancelled false.
		accept();
	}
}
