/*
 * Table model that reads rows from the owning panel's row source on each call, so row count and
 * cells follow that source without a local copy.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.table.AbstractTableModel;

final class LinkTableModel extends AbstractTableModel {
	private String[] columnNames;
	private LinkTablePanel owner;

	LinkTableModel(LinkTablePanel linkTablePanel, String[] cols) {
		this.owner=linkTablePanel;
		this.columnNames=cols;
	}

	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public final int getRowCount() {
		return owner.getRows().size();
	}

	@Override
	public final Object getValueAt(int row, int col) {
		LinkRow linkRow=(LinkRow) owner.getRows().get(row);

		// Column 0 shows the row label and column 1 its value; any further column shows empty
		// text.
		switch (col) {
		case 0:
			return linkRow.getLabel();
		case 1:
			return linkRow.getValue();
		}

		return ""; //$NON-NLS-1$
	}

	@Override
	public final String getColumnName(int col) {
		return columnNames[col];
	}
}
