package com.jalrerio.knxview.config.model.params;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import app.configtree.ConfigNode;
import app.i18n.Localization;

/**
 * Table to edit the links of a parameter.
 * Rows can be dragged when the row source
 * provides a row class.
 * 
 */
final class LinkTablePanel extends AbstractParameterTable {
	
	/** Column marked with star, shows the node icon */
	int starColumn;
	
	/** Set sending action */
	private Action setSendingAction=new SetSendingAction(this, Localization.translate("parameterTable.setSending")); //$NON-NLS-1$
	
	/** True for the data type addresses, the first row is the sending one */
	boolean addressMode;

	public LinkTablePanel(ParameterLinks links) {
		super(links);
	}

	@Override
	protected final JTable createTable() {
		JTable table;
		LinkCellRenderer cellRenderer;
		TableColumnModel clm;
		
		table=super.createTable();
		
		cellRenderer=new LinkCellRenderer(this);
		clm=table.getColumnModel();
		// One renderer is shared by all columns; it draws the node icon only in the star column.
		for (int i=0; i<clm.getColumnCount(); i++)
			clm.getColumn(i).setCellRenderer(cellRenderer);
		
		return table;
	}

	@Override
	protected final JPanel createPanel() {
		JPanel panel;
		
		panel=super.createPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());

		// The header is added by hand because the table is not placed in a scroll pane.
		panel.add(table.getTableHeader(), BorderLayout.NORTH);
		panel.add(table, BorderLayout.CENTER);
		
		return panel;
	}

	/**
	 * @return The rows of the table
	 */
	final List getRows() {
		// Without a parameter the table shows no rows.
		if (parameter==null)
			return Collections.emptyList();
		
		// The parameter's owner must implement LinkRowSource, otherwise this cast fails.
		return ((LinkRowSource) parameter.getOwner()).getRows();
	}

	/**
	 * Creates the popup menu of the table
	 */
	@Override
	protected final JPopupMenu createPopupMenu() {
		JPopupMenu menu;
		JMenuItem view;

		menu=new JPopupMenu();
		view=menu.add(viewAction);
		view.setFont(view.getFont().deriveFont(Font.BOLD));
		menu.add(new JMenuItem(deleteAction));
		
		// The set sending entry exists only for the addresses data type.
		if (addressMode) {
			menu.addSeparator();
			menu.add(new JMenuItem(setSendingAction));
		}
		return menu;
	}
	
	@Override
	protected final void updateMenu() {
		int row;
		boolean selected;
		
		row=table.getSelectedRow();
		selected=table.getSelectedRow()>=0;
		
		viewAction.setEnabled(selected);
		// Delete also needs the selected index to be within the model's current row count.
		deleteAction.setEnabled(selected && row<table.getModel().getRowCount());
		// Row 0 already is the sending row, so it cannot be set again.
		setSendingAction.setEnabled(addressMode && selected && row!=0);
	}

	/**
	 * Delete a row by handing it to the row source.
	 * 
	 * @param row The table row to delete
	 */
	@Override
	protected final void deleteRow(int row) {
		LinkRow linkRow=(LinkRow) getRows().get(row);
		
		LinkRowSource source=(LinkRowSource) parameter.getOwner();
		source.removeRow(linkRow);
	}

	/**
	 * Get the node of the specified row in the table.
	 * 
	 * @param row The table row
	 * @return The node of the row
	 */
	@Override
	protected final ConfigNode getParameter(int row) {
		return ((LinkRow) getRows().get(row)).getParameter();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void initialize() {
		LinkRowSource source;
		Class c;
		
		source=(LinkRowSource) parameter.getOwner();
		c=source.getRowClass();
		// Rows can only be dragged when the row source names a row class.
		if (c==null)
			return;
		
		table.setDragEnabled(true);
		table.setTransferHandler(new LinkTransferHandler(this, c));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final TableModel createTableModel() {
		LinkTableModel model;
		String[] columns;
		
		// Column names are comma separated, and a leading '*' marks the icon column, e.g.
		// "*name,value" gives star column 0. Each name must be non-empty, and the star is only
		// seen before any whitespace, as trimming comes later.
		columns=parameter.definition.getColumns().split(","); //$NON-NLS-1$
		
		// -1 means no star column; if several names are starred, the last one wins.
		starColumn=-1;
		for (int i=0; i<columns.length; i++) {
			if (columns[i].charAt(0)=='*') {
				columns[i]=columns[i].substring(1);
				starColumn=i;
			}

			addressMode="addresses".equals(parameter.definition.getDataType()); //$NON-NLS-1$
			
			columns[i]=Localization.translate(columns[i].trim());
		}
		
		
		model=new LinkTableModel(this, columns);
		return model;
	}
}
