package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DropMode;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import app.clipboard.ClipboardAccess;
import app.clipboard.ConfigClipboard;
import app.configtree.CommObject;
import app.configtree.ConfigNode;
import app.configtree.ConfigTreeModel;
import app.configtree.DeviceNode;
import app.i18n.Localization;
import app.install.InstallMessages;
import app.writer.ProjectFiles;
import settings.AppConfig;
import settings.ProjectManager;
import ui.chooser.ProjectOptions;
import ui.chooser.FormDialog;
import ui.chooser.ProjectDialog;
import ui.chooser.SettingsDialog;
import util.FormatUtil;

/**
 * The main window: the project tree and the address tree on the left, the
 * parameters of the selected node and its help on the right.
 */
public final class MainWindow extends MainFrame
{
	final ProjectManager projectManager;
	final ExpandableTree projectTree = new ExpandableTree();
	final ExpandableTree deviceTree = new ExpandableTree();
	/**
	 * Set only through showNode, so it is the node whose parameters are on screen.
	 */
	ConfigNode selectedNode;
	/** The file the project was opened from or saved to; null for a new project. */
	File currentFile;
	final ClipboardAccess clipboard = new ConfigClipboard();
	SettingsDialog settingsDialog;
	ProjectDialog nodeDialog;
	FormDialog formDialog;

	private final ParameterPanel parameterPanel = new ParameterPanel();
	private final HelpPanel helpPanel;
	private final TreeExpandListener expandListener = new TreeExpandListener(this);
	private boolean rebootRequired;

	public MainWindow(ProjectManager projectManager)
	{
		this.projectManager = projectManager;
		this.setTitle(Localization.translate("mainWindow.title"));

		this.projectTree.addTreeSelectionListener(new ProjectTreeSelectionListener(this));
		this.deviceTree.addTreeSelectionListener(new DeviceTreeSelectionListener(this));
		this.projectTree.addMouseListener(new ProjectTreePopupAdapter(this));
		this.deviceTree.addMouseListener(new ObjectTreePopupAdapter(this));

		// objects are dragged onto addresses and addresses onto objects
		final DataFlavor objectFlavor = FormatUtil.createFlavor(CommObject.class);
		final DataFlavor addressFlavor = FormatUtil.createFlavor(DeviceNode.class);
		this.deviceTree.setDragEnabled(true);
		// Drops land on a node, not between nodes, since a drop links an object to an address.
		this.deviceTree.setDropMode(DropMode.ON);
		// The two trees' handlers take the same two flavors in opposite order.
		this.deviceTree.setTransferHandler(new NodeTransferHandler(this, addressFlavor, objectFlavor));
		this.projectTree.setDragEnabled(true);
		this.projectTree.setDropMode(DropMode.ON);
		this.projectTree.setTransferHandler(new ProjectTreeTransferHandler(this, objectFlavor, addressFlavor));

		final JSplitPane trees = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(this.projectTree), new JScrollPane(this.deviceTree));
		// The project tree gets 70% of any extra height.
		trees.setResizeWeight(0.7);
		trees.setPreferredSize(new Dimension(300, 600));
		final CollapsibleSplitPane right = new CollapsibleSplitPane();
		right.setOrientation(JSplitPane.VERTICAL_SPLIT);
		right.setResizeWeight(0.8);
		right.setTopComponent(this.parameterPanel);
		this.parameterPanel.setPreferredSize(new Dimension(650, 480));
		// The help panel must be created after the top component is set. Its constructor takes the
		// bottom.
		this.helpPanel = new HelpPanel(right);
		this.helpPanel.setHelpVisible(AppConfig.getBoolean("ui.help.show"));
		this.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, trees, right), BorderLayout.CENTER);

		// The trees are shown only after the menus exist. refreshAll also clears the selection.
		this.createMenus();
		this.refreshAll();
	}

	private void createMenus()
	{
		final Action newAction = new NewAction(this, Localization.translate("action.new"), Icons.newIcon);
		final Action expandAction = new ExpandAction(this, Localization.translate("action.expandAll"), null);
		final Action collapseAction = new CollapseAction(this, Localization.translate("action.collapseAll"), null);
		final Action removeAction = new RemoveNodeAction(this, Localization.translate("action.remove"), Icons.deleteIcon);

		final Action openAction = new OpenAction(this, Localization.translate("action.openProject"), Icons.openIcon);
		final Action saveAction = new SaveAction(this, Localization.translate("action.save"), Icons.saveIcon, false);

		final JMenu file = new JMenu(Localization.translate("menu.file"));
		file.add(newAction);
		file.add(openAction);
		file.add(saveAction);
		file.add(new SaveAction(this, Localization.translate("action.saveAs"), null, true));
		file.add(new AbstractAction(Localization.translate("action.importEts"))
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				importEtsProject();
			}
		});
		file.addSeparator();
		file.add(new ExportAction(this, Localization.translate("action.export")));

		final JMenu edit = new JMenu(Localization.translate("menu.edit"));
		edit.add(new EditSelectedAction(this, Localization.translate("action.edit"), null));
		edit.add(new RenameNodeAction(this, Localization.translate("action.rename"), null));
		edit.add(removeAction);
		edit.addSeparator();
		edit.add(new EnableAction(this, Localization.translate("action.enable")));
		edit.add(new DisableAction(this, Localization.translate("action.disable")));

		final JMenu view = new JMenu(Localization.translate("menu.view"));
		view.add(expandAction);
		view.add(collapseAction);
		view.add(new RefreshAction(this, Localization.translate("action.refresh")));
		view.addSeparator();
		view.add(new LayoutAction(this, Localization.translate("action.layout")));
		view.add(new ClassicLayoutAction(this, Localization.translate("action.classicLayout")));
		view.add(new JCheckBoxMenuItem(new HelpToggleAction(this, Localization.translate("action.help"))));

		final JMenu program = new JMenu(Localization.translate("menu.program"));
		final MenuActionListener programListener = new MenuActionListener(this);
		// The translation key also serves as the action command the shared listener receives.
		for (String command : new String[] { "menu.program.program", "menu.program.physical_address", "menu.program.install_login", "menu.program.firmware" })
		{
			final JMenuItem item = program.add(Localization.translate(command));
			item.setActionCommand(command);
			item.addActionListener(programListener);
		}
		program.addSeparator();
		program.add(new RebootAction(this, Localization.translate("action.reboot")));

		final JMenuBar bar = new JMenuBar();
		bar.add(file);
		bar.add(edit);
		bar.add(view);
		bar.add(program);
		// These are added after the four menus, so the help menu comes last in the bar.
		this.addProjectCommands(file, view, bar);
		this.setJMenuBar(bar);

		final JToolBar tools = new JToolBar();
		tools.setFloatable(false);
		tools.add(newAction);
		tools.add(openAction);
		tools.add(saveAction);
		// The toolbar uses the same Action objects as the menus, so enabling one enables both.
		tools.add(removeAction);
		this.getContentPane().add(tools, BorderLayout.NORTH);
	}

	/** Shows the trees of the current project, nothing selected. */
	public final void refreshAll()
	{
		final DefaultTreeModel projectModel = this.projectManager.getProjectModel().getTreeModel();
		final DefaultTreeModel deviceModel = this.projectManager.getAddressTable().getTreeModel();
		for (DefaultTreeModel model : new DefaultTreeModel[] { projectModel, deviceModel })
		{
			// refreshAll may run many times on the same models. The check keeps the expand
			// listener from being added twice.
			if (!java.util.Arrays.asList(model.getTreeModelListeners()).contains(this.expandListener))
			{
				model.addTreeModelListener(this.expandListener);
			}
		}
		this.projectTree.setModel(projectModel);
		this.deviceTree.setModel(deviceModel);
		// Row 0 is the root, so only its first level is opened.
		this.projectTree.expandRow(0);
		this.deviceTree.expandRow(0);
		this.selectNode(null);
	}

	/** Shows the selected node again. */
	public final void refresh()
	{
		this.showNode(this.selectedNode);
		this.projectTree.repaint();
		this.deviceTree.repaint();
	}

	/** Shows the node's parameters and help. */
	final void showNode(ConfigNode node)
	{
		this.selectedNode = node;
		this.parameterPanel.setNode(node);
		this.helpPanel.showHelp(node);
	}

	/** Selects the node in its tree, which shows it; null clears the selection. */
	public final void selectNode(ConfigNode node)
	{
		if (node == null)
		{
			this.projectTree.clearSelection();
			this.deviceTree.clearSelection();
			this.showNode(null);
			return;
		}
		// Addresses live in the device tree and every other node in the project tree.
		final ExpandableTree tree = node instanceof DeviceNode ? this.deviceTree : this.projectTree;
		final TreePath path = new TreePath(node.getPath());
		// Selecting the path lets the tree's selection listener show the node, instead of calling
		// showNode here.
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	/** Selects the node and moves the focus to its parameters. */
	final void openNode(ConfigNode node)
	{
		this.selectNode(node);
		this.parameterPanel.requestFocusInWindow();
	}

	static void editNode(MainWindow w, ConfigNode node)
	{
		w.openNode(node);
	}

	static void openDeviceNode(MainWindow w, DeviceNode node)
	{
		w.openNode(node);
	}

	/** Adds a child of the node's insertable type, within the limits. */
	public final void addNode(ConfigNode node)
	{
		final ConfigTreeModel model = this.projectManager.getProjectModel();
		// At the limit, nothing happens and no message is shown.
		if (model.getSectionLimits().canAdd(node.getChildTemplate(), node))
		{
			model.addSection(node);
		}
	}

	/** Adds the first free group or address below the node. */
	public final void addDevice(DeviceNode node)
	{
		// The node created is ignored here. createDeviceNode selects it.
		this.projectManager.getAddressTable().addDevice(node);
	}

	/** Adds a group or address below the node and selects it. */
	final void createDeviceNode(DeviceNode node)
	{
		final DeviceNode created = this.projectManager.getAddressTable().addDevice(node);
		// Null means nothing was added, so the selection stays.
		if (created != null)
		{
			this.selectNode(created);
		}
	}

	/** Adds the group addresses of an ETS project (.knxproj) that the user picks. */
	final void importEtsProject()
	{
		final File file = Dialogs.chooseOpenFile(this, "knxproj");
		// A cancelled chooser gives null. The readability check shows its own message.
		if (file != null && Dialogs.checkReadable(this, file))
		{
			try
			{
				this.projectManager.getAddressTable().importAddresses(app.configtree.ProjectParser.readProject(file));
			}
			catch (IOException e)
			{
				Dialogs.showError(this, Localization.format("file.error.import", e.getMessage()));
			}
		}
	}

	final void removeNode(ConfigNode node)
	{
		if (node instanceof DeviceNode)
		{
			this.removeDeviceNode((DeviceNode)node);
		}
		else
		{
			this.removeProjectNode(node);
		}
	}

	/** Removes a node that the user added, after confirmation. */
	final void removeProjectNode(ConfigNode node)
	{
		// Only sections the user may add are removable. The dialog appears only for those.
		if (ConfigTreeModel.isAllowedSection(node) && Dialogs.confirm(this, Localization.translate("item.confirmDelete")))
		{
			this.projectManager.getProjectModel().removeSection(node);
		}
	}

	/** Removes a group or address and its links, after confirmation. */
	final void removeDeviceNode(DeviceNode node)
	{
		// Only nodes with a name parameter can be removed.
		if (node.getParameter("name") != null && Dialogs.confirm(this, Localization.translate("item.confirmDelete")))
		{
			this.projectManager.getAddressTable().removeDevice(node);
		}
	}

	/** Asks for a new name of a node that has one. */
	final void renameNode(ConfigNode node)
	{
		if (node.getParameter("name") != null)
		{
			final Object name = JOptionPane.showInputDialog(this, Localization.translate("action.rename.prompt"), node.getValue("name"));
			// Null means cancelled. An empty name is still stored.
			if (name != null)
			{
				node.setValue("name", name);
				// The form is shown again so it holds the new name.
				this.refresh();
			}
		}
	}

	/** Expands (true) or collapses both trees. */
	static void setAllExpanded(MainWindow w, boolean expand)
	{
		w.projectTree.setAllExpanded(expand);
		w.deviceTree.setAllExpanded(expand);
	}

	/** Sets the enabled parameter of the selected nodes that have one. */
	static void setSelectionEnabled(MainWindow w, boolean enabled)
	{
		final TreePath[] paths = w.projectTree.getSelectionPaths();
		// getSelectionPaths returns null when nothing is selected.
		for (int i = 0; paths != null && i < paths.length; i++)
		{
			// Only the project tree's selection is used. Nodes without an enabled parameter are
			// skipped.
			final ConfigNode node = (ConfigNode)paths[i].getLastPathComponent();
			if (node.getParameter("enabled") != null)
			{
				node.setValue("enabled", Boolean.valueOf(enabled));
			}
		}
		w.refresh();
	}

	/** One node at a time (SelectionModes.SINGLE) or several (MULTI) in the trees. */
	static void applyMode(MainWindow w, int selectionMode)
	{
		// Any mode other than MULTI gives single selection.
		final int mode = selectionMode == SelectionModes.MULTI ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION;
		w.projectTree.getSelectionModel().setSelectionMode(mode);
		w.deviceTree.getSelectionModel().setSelectionMode(mode);
	}

	static HelpPanel getHelpPanel(MainWindow w)
	{
		return w.helpPanel;
	}

	static JPopupMenu createNodePopupMenu(MainWindow w, ConfigNode node)
	{
		final JPopupMenu menu = new JPopupMenu();
		if (node != null)
		{
			menu.add(new ProjectNodeOpenAction(w, Localization.translate("action.open"), null));
			if (ConfigTreeModel.isAllowedSection(node))
			{
				menu.add(named(new ProjectNodeRemoveAction(w), "action.remove"));
				// add returns the menu item, so a move that cannot happen shows disabled rather
				// than being left out.
				menu.add(new MoveNodeAction(w, Localization.translate("action.moveUp"), Icons.upIcon, -1)).setEnabled(canMove(node, -1));
				menu.add(new MoveNodeAction(w, Localization.translate("action.moveDown"), Icons.downIcon, 1)).setEnabled(canMove(node, 1));
			}
			if (ConfigTreeModel.isEditableSection(node))
			{
				menu.add(new ProjectNodeCopyAction(w, Localization.translate("action.copy"), Icons.copyIcon));
			}
			// Paste appears only when the clipboard holds something that fits this node.
			if (ConfigTreeModel.matchesFilter(node, w.clipboard))
			{
				menu.add(new AbstractAction(Localization.translate("action.paste"), Icons.pasteIcon)
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						w.pasteProjectNode(node);
					}
				});
			}
			menu.addSeparator();
		}
		menu.add(w.projectTree.createExpandAction(true));
		menu.add(w.projectTree.createExpandAction(false));
		return menu;
	}

	static JPopupMenu createDevicePopupMenu(MainWindow w, DeviceNode node)
	{
		final JPopupMenu menu = new JPopupMenu();
		if (node != null)
		{
			// A null child template means nothing can be added below this node.
			if (node.getChildTemplate() != null)
			{
				menu.add(new DeviceNodeEditAction(w, Localization.translate("action.addDevice")));
			}
			if (node.getParameter("name") != null)
			{
				menu.add(named(new DeviceNodeRemoveAction(w), "action.remove"));
			}
			if (node.isContainer())
			{
				menu.add(new DeviceNodeCopyAction(w, Localization.translate("action.copy"), Icons.copyIcon));
			}
			menu.addSeparator();
		}
		menu.add(w.deviceTree.createExpandAction(true));
		menu.add(w.deviceTree.createExpandAction(false));
		return menu;
	}

	private static Action named(Action action, String key)
	{
		// These actions are built without a name, so it is set here from the translation key.
		action.putValue(Action.NAME, Localization.translate(key));
		return action;
	}

	/** Asks for the device and uploads the project to it. */
	final void programProject()
	{
		final ProjectOptions options = new ProjectOptions(this, true);
		options.showDialog();
		if (!options.isCancelled())
		{
			new UploadTask(this, this, Localization.translate("upload.title"), Localization.translate("upload.project.message"), options).start();
		}
	}

	/** Uploads a firmware file to the device. */
	final void programFirmware()
	{
		this.uploadFile("firmware", "bin");
	}

	/** Uploads a file with the install login to the device. */
	final void uploadInstallLogin()
	{
		this.uploadFile("login", "txt");
	}

	/** Uploads a file with the physical addresses to the device. */
	final void assignPhysicalAddresses()
	{
		this.uploadFile("physical_address", "csv");
	}

	/** Asks for a file of the type and the device, then uploads the file. */
	private void uploadFile(String fileType, String fileExt)
	{
		final File file = Dialogs.chooseOpenFile(this, fileExt);
		// Stops before the device dialog when no readable file was picked.
		if (file == null || !Dialogs.checkReadable(this, file))
		{
			return;
		}
		final ProjectOptions options = new ProjectOptions(this, false);
		options.showDialog();
		if (!options.isCancelled())
		{
			new UploadFileTask(this, this, Localization.translate("upload.title"), Localization.translate("upload.file.message"), file.getName(), fileType, null, file).start();
		}
	}

	/** Shows the result of an upload; after a good one the device needs a restart. */
	final void onUploadFinished(String operation, int code)
	{
		// Only status 200 counts as success. It marks a restart as needed, and this class never
		// clears that mark.
		if (code == 200)
		{
			this.rebootRequired = true;
			Dialogs.showInfo(this, InstallMessages.format(operation, code));
		}
		else
		{
			// The codes include 1000 and 1001, which InstallMessages explains.
			Dialogs.showError(this, InstallMessages.format(operation, code));
		}
	}

	/** True once something was uploaded to the device. */
	static boolean isRebootRequired(MainWindow w)
	{
		return w.rebootRequired;
	}

	/** The project's properties, print, settings and address style in the menus; about in its own. */
	private void addProjectCommands(JMenu file, JMenu view, JMenuBar bar)
	{
		file.addSeparator();
		file.add(new ShowDialogAction(this, Localization.translate("action.projectDialog")));
		file.add(new PrintAction(this, Localization.translate("action.print")));
		file.addSeparator();
		file.add(new ShowSettingsAction(this, Localization.translate("action.settings")));
		view.addSeparator();
		view.add(new ApplyModeAction(this, Localization.translate("action.applyMode")));
		view.add(new ApplyDefaultsAction(this, Localization.translate("action.applyDefaults")));
		final JMenu help = new JMenu(Localization.translate("menu.help"));
		help.add(new ShowFormAction(this, Localization.translate("action.about")));
		bar.add(help);
	}

	/** Prints the project's report on the printer the print dialog gives. */
	static void printReport(MainWindow w)
	{
		final PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(Localization.translate("mainWindow.title"));
		job.setPrintable(new ProjectReport(w.projectManager.getProjectModel().getRoot()));
		try
		{
			// printDialog returns false when the user cancels, and then nothing is printed.
			if (job.printDialog())
			{
				job.print();
			}
		}
		catch (PrinterException e)
		{
			Dialogs.showError(w, Localization.format("print.error", e.getMessage()));
		}
	}

	/** Whether the node can take the place of its sibling offset places away, among the parent's sections. */
	static boolean canMove(ConfigNode node, int offset)
	{
		final ConfigNode parent = (ConfigNode)node.getParent();
		// getIndex counts all children, but sections come first, so it is also the place among
		// sections. A node without a parent gets -1, which is rejected before parent is used.
		final int index = parent == null ? -1 : parent.getIndex(node) + offset;
		// The target must be a section, not a communication object, and one the user may move.
		// With sections at 0 to 2, the node at 2 cannot move down, since 3 is not below 3.
		return index >= 0 && index < parent.countChildren() && ConfigTreeModel.isAllowedSection((ConfigNode)parent.getChildAt(index));
	}

	/** Moves the node up (-1) or down (1) within its parent and selects it again. */
	final void moveNode(ConfigNode node, int offset)
	{
		if (ConfigTreeModel.isAllowedSection(node) && canMove(node, offset))
		{
			// The new index is worked out before the move, from the node's current place.
			this.projectManager.getProjectModel().moveChild(node, node.getParent().getIndex(node) + offset);
			// The move changes the node's path, so it is selected again to show it.
			this.selectNode(node);
		}
	}

	/** Asks before the program ends. */
	@Override
	protected final void onClose()
	{
		// Declining the question keeps the window open.
		if (Dialogs.confirm(this, Localization.translate("mainWindow.close.confirm")))
		{
			super.onClose();
		}
	}

	/** The project now comes from the file (null: a new project). */
	public final void openFile(File file)
	{
		this.currentFile = file;
		this.setTitle(Localization.translate("mainWindow.title") + (file == null ? "" : " - " + file.getName()));
	}

	/** Saves to the project's file, or to one the user chooses when there is none or for save as. */
	final void saveProject(boolean saveAs)
	{
		File file = this.currentFile;
		if (saveAs || file == null)
		{
			file = Dialogs.chooseSaveFile(this, "prj", file);
			if (file == null || !Dialogs.checkOverwrite(this, file))
			{
				return;
			}
		}
		try
		{
			this.projectManager.save(file);
			// currentFile and the title change only after a save succeeds. A failed save keeps the
			// old file.
			this.openFile(file);
		}
		catch (IOException e)
		{
			Dialogs.showError(this, Localization.translate("project.save.error"));
		}
	}

	/** Writes the configuration the device receives to a file the user chooses. */
	static void exportData(MainWindow w)
	{
		final File file = Dialogs.chooseSaveFile(w, "zip", null);
		if (file != null && Dialogs.checkOverwrite(w, file))
		{
			try
			{
				// Unlike saveProject, this leaves currentFile and the title as they were.
				w.projectManager.save(file);
			}
			catch (IOException e)
			{
				Dialogs.showError(w, Localization.translate("project.save.error"));
			}
		}
	}

	/** Puts the node on the clipboard, for pasting onto another of its kind. */
	final void copyProjectNode(ConfigNode node)
	{
		try
		{
			// The section id is stored with the data so paste can check it against the target's
			// type.
			this.clipboard.setConfig(node.getSectionId(), ProjectFiles.writeNode(node));
		}
		catch (IOException e)
		{
			Dialogs.showError(this, Localization.translate("project.copy.error"));
		}
	}

	/** Puts the address, as the user writes it, on the clipboard as text, for any text field to paste. */
	final void copyDeviceNode(DeviceNode node)
	{
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(node.getLabel()), null);
	}

	/** Reads the copied node into the node; an editable section is replaced by a new one first. */
	final void pasteProjectNode(ConfigNode node)
	{
		final ConfigNode parent = (ConfigNode)node.getParent();
		// The parent and index are taken before any replacement, since the node may leave the
		// tree.
		final int index = parent.getIndex(node);
		ConfigNode target = node;
		if (ConfigTreeModel.isEditableSection(node))
		{
			// The fresh node has the same section id. Component sections keep the old slot number.
			target = node.getSection().getModel().buildTree(node.getSectionId());
			if (node.getSectionId().startsWith("componentId."))
			{
				target.setIndex(node.getIndex());
			}
			// The old node is replaced before reading, so the copied data goes into the fresh
			// node. If reading fails, the fresh node stays in place.
			this.projectManager.getProjectModel().replaceNode(node, target);
		}
		try
		{
			ProjectFiles.readNode(this.clipboard.getValue(), this.projectManager, target);
		}
		catch (IOException e)
		{
			Dialogs.showError(this, Localization.translate("project.copy.error"));
		}
		// a component of another type replaces the node once more
		this.selectNode((ConfigNode)parent.getChildAt(index));
	}
}
