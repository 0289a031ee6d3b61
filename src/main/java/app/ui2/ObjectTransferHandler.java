/*
 * Base handler that exports a single object from a component. Subclasses supply the object through
 * createData, and it is wrapped in an ObjectTransferable under this handler's flavor.
 */
package app.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import util.FormatUtil;

public abstract class ObjectTransferHandler extends TransferHandler {
	private final DataFlavor flavor;

	public ObjectTransferHandler(Class dataClass) {
		this.flavor = FormatUtil.createFlavor(dataClass);
	}
	
	public ObjectTransferHandler(DataFlavor flavor) {
		this.flavor = flavor;
	}

	protected abstract Object createData();

	@Override
	public int getSourceActions(JComponent c) {
		// Only moves are offered, and no action at all when the flavor is null.
		return flavor != null ? TransferHandler.MOVE : TransferHandler.NONE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		if (flavor == null) return null;
		Object data = createData();
		// Returning null cancels the export, so createData may return null when there is nothing
		// to transfer.
		if (data == null) return null;
		return new ObjectTransferable(data, flavor);
	}

	/**
	 * Left empty, so the source component is not changed after a move.
	 */
	@Override
	protected void exportDone(JComponent c,
		Transferable t, int action) {
	}
}
