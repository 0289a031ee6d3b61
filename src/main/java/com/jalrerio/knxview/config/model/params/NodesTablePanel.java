/*
 * Parameter table that lists the child nodes of its owner node, with view, add and delete actions
 * in a popup menu. Rows come from a ChildrenTableModel, and column 0 holds each row's ConfigNode,
 * drawn with its icon. When the owner is a device node, adding goes through the window and
 * deleting through the address table; for other owners, deleting goes through the project model's
 * sections. Rows can be dragged as DeviceNode objects only when the owner is a device whose info
 * settings are enabled.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import app.configtree.ConfigNode;
import app.configtree.ConfigTreeModel;
import app.configtree.DeviceInfo;
import app.configtree.DeviceNode;
import app.i18n.Localization;
import knx.model.parse.Section;
import settings.ProjectManager;

final class NodesTablePanel extends AbstractParameterTable {
	
	/** Action to add a node */
	private Action addAction=new AddNodeAction(this, Localization.translate("parameterNodes.add")); //$NON-NLS-1$

	public NodesTablePanel(ParameterNodes nodes) {
		super(nodes);
		setStatusText(Localization.translate("parameterNodes.emptyHint")); //$NON-NLS-1$
	}

	@Override
	protected final JTable createTable() {
		JTable table;
		
		table=super.createTable();
		table.setShowGrid(false);
		table.getColumnModel().getColumn(0).setCellRenderer(new NodeCellRenderer());
		
		return table;
	}
	
	@Override
	protected final JPanel createPanel() {
		JPanel panel;
		JPanel tbl;
		
		panel=super.createPanel();
		
		tbl=new JPanel();
		tbl.setLayout(new BorderLayout());
		
		// The header is added by hand because the table is not placed in a scroll pane, which
		// would otherwise show it.
		tbl.add(table.getTableHeader(), BorderLayout.NORTH);
		tbl.add(table, BorderLayout.CENTER);
		
		tbl.setBorder(BorderFactory.createEtchedBorder());
		
		panel.add(tbl, BorderLayout.CENTER);
		
		return panel;
	}
	
	@Override
	protected final JPopupMenu createPopupMenu() {
		JPopupMenu menu;
		JMenuItem view;

		menu=new JPopupMenu();
		view=menu.add(viewAction);
		view.setFont(view.getFont().deriveFont(Font.BOLD));

		menu.add(new JMenuItem(addAction));
		menu.add(new JMenuItem(deleteAction));
		return menu;
	}

	@Override
	protected final void updateMenu() {
		ConfigNode node;

		node=(parameter==null) ? null : parameter.getOwner();
		// For device owners the add action's enabled state is left as it was; for any other owner
		// it follows whether the section limits allow one more child of the owner's child
		// template.
		if (node!=null && !(node instanceof DeviceNode)) {
			Section section=node.getChildTemplate();
			ConfigTreeModel model=ProjectManager.getInstance().getProjectModel();
			addAction.setEnabled(model.getSectionLimits().canAdd(section, node));
		}
		
		boolean selected=table.getSelectedRow()>=0;
		deleteAction.setEnabled(selected);
		viewAction.setEnabled(selected);
	}

	@Override
	protected final void deleteRow(int row) {
		// Column 0 holds the row's ConfigNode, which is the node that gets removed.
		ConfigNode node=(ConfigNode) table.getValueAt(row, 0);
		
		// The owner's type, not the row's, picks the path: device owners remove the row from the
		// address table, other owners remove its section from the project model.
		if (parameter.getOwner() instanceof DeviceNode)
			ProjectManager.getInstance().getAddressTable().removeDevice((DeviceNode) node);
		else
			ProjectManager.getInstance().getProjectModel().removeSection(node);
		
		table.repaint();
	}

	@Override
	protected final ConfigNode getParameter(int row) {
		return (ConfigNode) table.getValueAt(row, 0);
	}

	@Override
	protected final void initialize() {
		ConfigNode node;
		
		node=parameter.getOwner();
		// Owners that are not device nodes never get drag support.
		if (node instanceof DeviceNode) {
			DeviceInfo info;
			
			info=((DeviceNode) node).getInfo();
			if (info.getSettings().isEnabled()) {
				table.setDragEnabled(true);
				table.setTransferHandler(new NodeTransferHandler(this, DeviceNode.class));
			}
		}
	}
	
	@Override
	protected final TableModel createTableModel() {
		return new ChildrenTableModel(this);
	}
}
