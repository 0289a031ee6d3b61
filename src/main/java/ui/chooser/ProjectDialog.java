package ui.chooser;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;

import com.jgoodies.forms.factories.ButtonBarFactory;

import app.i18n.Localization;
import app.ui.MainWindow;
import app.ui.ParameterPanel;
import settings.ProjectManager;

/**
 * The properties of the project: the parameters of its root node (name,
 * platform, display), edited in place.
 */
public final class ProjectDialog extends BaseDialog {

	private final ProjectManager project;
	private final MainWindow owner;
	private final ParameterPanel panel = new ParameterPanel();

	public ProjectDialog(ProjectManager project, MainWindow owner) {
		super(owner, Localization.translate("project.dialog.title"));
		this.project = project;
		this.owner = owner;
		initDialog();

		JButton close = new JButton(Localization.translate("general.close"));
		close.addActionListener(e -> accept());
		getRootPane().setDefaultButton(close);
		panel.setPreferredSize(new Dimension(500, 200));
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(ButtonBarFactory.buildCloseBar(close), BorderLayout.SOUTH);
	}

	/** Shows the current project's properties until the dialog is closed. */
	public final void open() {
		panel.setNode(project.getProjectModel().getRoot());
		showDialog();
		panel.setNode(null);
		// the fields go back to the window's parameter panel
		owner.refresh();
	}
}
