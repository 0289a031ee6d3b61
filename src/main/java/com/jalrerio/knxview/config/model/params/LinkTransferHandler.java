/*
 * Drag source for link tables: the dragged object is the LinkRow of the table's selected row.
 */
package com.jalrerio.knxview.config.model.params;

import app.ui2.ObjectTransferHandler;

final class LinkTransferHandler extends ObjectTransferHandler {
	private LinkTablePanel owner;

	LinkTransferHandler(LinkTablePanel linkTablePanel, Class c) {
		super(c);
		this.owner=linkTablePanel;
	}
	
	@Override
	protected final Object createData() {
		int selected;
		Object data;
		
		data=null;
		
		selected=owner.table.getSelectedRow();
		// getSelectedRow gives -1 with no selection, and then null is returned.
		if (selected!=-1)
			data=owner.getRows().get(selected);
		
		return data;
	}
}
