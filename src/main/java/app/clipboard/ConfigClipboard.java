package app.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import logging.Logger;
import app.ui2.ObjectTransferable;

/**
 * Accesses system clipboard to read or write config entries.
 */
public final class ConfigClipboard implements ClipboardOwner, ClipboardAccess
{
	private Clipboard clipboard;
	private DataFlavor configFlavor;
	private boolean ownsClipboard;

	public ConfigClipboard()
	{
		this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The flavour's MIME type is the serialized-object type for ConfigEntry. The string is
		// only a human-readable name.
		this.configFlavor = new DataFlavor(ConfigEntry.class, "example-config Object");
	}

	/**
	 * @return Whether the system clipboard possibly contains an entry.
	 */
	@Override
	public final boolean hasConfig() { return this.clipboard.isDataFlavorAvailable(this.configFlavor); }

	/**
	 * @return Name of the configuration entry in the clipboard.
	 */
	@Override
	public final String getName()
	{
		// A missing flavour, an I/O failure or a wrong type is logged and gives null. Name and
		// value are read separately, so they can come from different contents if the clipboard
		// changes between calls.
		try { return ((ConfigEntry)this.clipboard.getData(this.configFlavor)).name; }
		catch (Exception e)
		{
			Logger.log(e);
			return null;
		}
	}

	/**
	 * @return Value of the configuration entry in the clipboard.
	 */
	@Override
	public final String getValue()
	{
		try { return ((ConfigEntry)this.clipboard.getData(this.configFlavor)).value; }
		catch (Exception e)
		{
			Logger.log(e);
			return null;
		}	}

	/**
	 * Sets the system clipboard to the specified configuration entry.
	 *
	 * @param name
	 *            Name of the entry.
	 * @param value
	 *            Value of the entry.
	 */
	@Override
	public final void setConfig(String name, String value)
	{
		ConfigEntry entry;
		ObjectTransferable transferable;

		entry = new ConfigEntry(name, value);
		transferable = new ObjectTransferable(entry, this.configFlavor);
		// Passing this as the owner makes lostOwnership fire when another program replaces the
		// contents.
		this.clipboard.setContents(transferable, this);
		this.ownsClipboard = true;
	}

	@Override
	public final void lostOwnership(Clipboard clipboard, Transferable contents) { this.ownsClipboard = false; }

	/**
	 * Clears the system clipboard if its contents were set by this instance.
	 */
	@Override
	public final void clear()
	{
		// Contents placed by another program are left alone. Clearing keeps ownership, because
		// this instance becomes the owner again.
		if (this.ownsClipboard)
			this.clipboard.setContents(ObjectTransferable.emptyTransferable(), this);
	}
}
