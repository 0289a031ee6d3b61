package ui.chooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import app.i18n.Localization;
import discovery.DeviceDiscovery;
import discovery.DiscoveredDevice;

/**
 * The upload dialog: the device, typed or chosen from those found on the
 * network, the install login and, for a project, whether to ask what the
 * device keeps. The last accepted device and login are kept for all uploads.
 */
public final class ProjectOptions extends BaseDialog implements Observer {

	private static final String[] COLUMNS = { "model", "serial", "ethaddr", "firmware", "address", "port", "runmode" };

	private static String host = "";
	private static String user = "";
	private static String password = "";
	private static DeviceDiscovery discovery;
	/** The devices last found. */
	private static volatile List<?> found = List.of();

	private final JTextField hostField = new JTextField(host, 20);
	private final JTextField userField = new JTextField(user, 20);
	private final JPasswordField passwordField = new JPasswordField(password, 20);
	private final JCheckBox scanBox = new JCheckBox(Localization.translate("upload.options.keep"));
	private final DefaultTableModel devices = new DefaultTableModel(0, COLUMNS.length) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	/**
	 * @param owner The window
	 * @param project Whether a project is uploaded, which offers to keep data of the device
	 */
	public ProjectOptions(JFrame owner, boolean project) {
		super(owner, Localization.translate("upload.options.title"));
		initDialog();

		String[] names = new String[COLUMNS.length];
		for (int i = 0; i < COLUMNS.length; i++) {
			names[i] = Localization.translate("upload.device." + COLUMNS[i]);
		}
		this.devices.setColumnIdentifiers(names);
		final JTable table = new JTable(this.devices);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(e -> {
			int row = table.getSelectedRow();
			if (row >= 0) {
				String port = (String) this.devices.getValueAt(row, 5);
				this.hostField.setText(this.devices.getValueAt(row, 4) + ("80".equals(port) ? "" : ":" + port));
			}
		});
		JScrollPane scroller = new JScrollPane(table);
		scroller.setPreferredSize(new Dimension(600, 120));
		scroller.setBorder(BorderFactory.createTitledBorder(Localization.translate("upload.options.devices")));

		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel(Localization.translate("upload.options.host")));
		fields.add(this.hostField);
		fields.add(new JLabel(Localization.translate("upload.options.user")));
		fields.add(this.userField);
		fields.add(new JLabel(Localization.translate("upload.options.password")));
		fields.add(this.passwordField);
		if (project) {
			fields.add(this.scanBox);
		}

		JButton ok = new JButton(Localization.translate("upload.options.ok"));
		ok.addActionListener(e -> {
			setLogin(this.hostField.getText().trim(), this.userField.getText(), new String(this.passwordField.getPassword()));
			accept();
		});
		JButton cancel = new JButton(Localization.translate("upload.options.cancel"));
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getRootPane().setDefaultButton(ok);

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.add(scroller, BorderLayout.NORTH);
		panel.add(fields, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);

		// the devices are looked for from the first dialog on; this one lists them while it is open
		synchronized (ProjectOptions.class) {
			if (discovery == null) {
				discovery = new DeviceDiscovery();
				// the devices found so far, whether a dialog is open or not
				discovery.addObserver((source, list) -> found = (List<?>) list);
				discovery.start();
			}
			discovery.addObserver(this);
			update(discovery, found);
		}
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				discovery.deleteObserver(ProjectOptions.this);
			}
		});
	}

	/** Shows the devices found, a list of DiscoveredDevice. */
	@Override
	public final void update(Observable source, Object list) {
		SwingUtilities.invokeLater(() -> {
			this.devices.setRowCount(0);
			for (Object device : (List<?>) list) {
				this.devices.addRow(((DiscoveredDevice) device).toValues());
			}
		});
	}

	/** Whether the user asked to choose what the device keeps. */
	public final boolean needsScan() {
		return this.scanBox.isSelected();
	}

	/** Sets the device (host name or address, with ":port" when not 80) and the install login for the uploads. */
	public static synchronized void setLogin(String host, String user, String password) {
		ProjectOptions.host = host;
		ProjectOptions.user = user;
		ProjectOptions.password = password;
	}

	public static synchronized String getHost() {
		return host;
	}

	public static synchronized String getUser() {
		return user;
	}

	public static synchronized String getPassword() {
		return password;
	}
}
