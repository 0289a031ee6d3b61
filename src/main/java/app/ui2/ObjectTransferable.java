/*
 * A transferable that carries one object under one flavor. It returns the object only when the
 * requested flavor equals the stored one.
 */
package app.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public final class ObjectTransferable implements Transferable {

        private final Object data;
        private final DataFlavor flavor;

        public ObjectTransferable(Object data, DataFlavor flavor) {
            this.data = data;
            this.flavor = flavor;
        }
        
        @Override
        public final DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { flavor };
        }

        @Override
        public final boolean isDataFlavorSupported(DataFlavor flavor) {
            // The match uses DataFlavor.equals, which compares the MIME type and representation
            // class rather than identity.
            return this.flavor.equals(flavor);
        }

        @Override
        public final Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException {
            if (this.flavor.equals(flavor)) {
                return data;
            }
            // Any other flavor is refused, matching the single entry listed by
            // getTransferDataFlavors.
            throw new UnsupportedFlavorException(flavor);
        }

		/**
		 * Returns a new EmptyTransferable on each call. It lists no flavors, so every data request
		 * on it fails.
		 */
		public static Transferable emptyTransferable() {
			return new EmptyTransferable();
		}
}
