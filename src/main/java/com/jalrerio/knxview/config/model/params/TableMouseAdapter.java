package com.jalrerio.knxview.config.model.params;

import java.awt.event.MouseEvent;

import settings.ProjectManager;
import app.ui.PopupMouseAdapter;

/**
 * Mouse listener for parameter tables.
 */
final class TableMouseAdapter extends PopupMouseAdapter {
    /** Owner. */
    private AbstractParameterTable owner;

    /**
     * Constructor.
     */
    TableMouseAdapter(final AbstractParameterTable owner) {
        super();

        this.owner = owner;
    }

    /**
     * Show info.
     *
     * @param event mouse event
     */
    @Override
    protected final void mouseDoubleClicked(final MouseEvent event) {
        // This uses the current selection, not the clicked point; the first click of the
        // double-click has already selected the row.
        int row = owner.table.getSelectedRow();
        if (row >= 0) {
            ProjectManager.getInstance().showPage(owner.getParameter(row));
        }
    }

    /**
     * Show popup menu.
     *
     * @param event mouse event
     */
    @Override
    protected final void showPopup(final MouseEvent event) {
        // The row under the pointer is selected first so the menu actions apply to it. A click
        // outside all rows clears the selection.
        int row = owner.table.rowAtPoint(event.getPoint());

        // Select the clicked row or clear the selection
        if (row >= 0) {
            owner.table.setRowSelectionInterval(row, row);
        } else {
            owner.table.clearSelection();
        }
        // The menu is built once, on first use, while updateMenu runs on every show so the menu
        // follows the current selection.
        if (owner.popupMenu == null) {
            owner.popupMenu = owner.createPopupMenu();
        }
        owner.updateMenu();
        owner.popupMenu.show(event.getComponent(), event.getX(), event.getY());
    }
}
