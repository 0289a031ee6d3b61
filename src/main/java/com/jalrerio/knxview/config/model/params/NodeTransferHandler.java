package com.jalrerio.knxview.config.model.params;

import app.configtree.DeviceNode;
import app.ui2.ObjectTransferHandler;

/**
 * Transfer handler for nodes.
 */
final class NodeTransferHandler extends ObjectTransferHandler {
    /** Owner. */
    private NodesTablePanel owner;

    /**
     * Constructor.
     *
     * @param owner owner
     * @param type type
     */
    NodeTransferHandler(final NodesTablePanel owner, final Class type) {
        super(type);
        this.owner = owner;
    }

    /**
     * Get the selected node to transfer.
     *
     * @return selected node or null
     */
    @Override
    protected final Object createData() {
        // Stays null, and nothing is transferred, unless a row is selected and its column 0 value
        // is a DeviceNode that reports itself transferable.
        Object target = null;
        int row = owner.table.getSelectedRow();
        if (row != -1) {
            target = owner.table.getValueAt(row, 0);
            // instanceof is false for null, so an empty cell is rejected here too.
            if (target instanceof DeviceNode == false
                || ((DeviceNode) target).isTransferable() == false) {
                target = null;
            }
        }
        return target;
    }
}
