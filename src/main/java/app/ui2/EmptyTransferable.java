/*
 * A transferable that offers no data. It lists zero flavors, rejects every flavor and throws
 * UnsupportedFlavorException on any request.
 */
package app.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

final class EmptyTransferable implements Transferable {

	@Override
	public final DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { };
	}

	@Override
	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		return false;
	}

	@Override
	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		throw new UnsupportedFlavorException(flavor);
	}

}
