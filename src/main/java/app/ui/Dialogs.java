package app.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import app.i18n.Localization;
import settings.AppConfig;

/**
 * Various dialogs.
 */
public final class Dialogs
{
	/**
	 * Show an error dialog.
	 */
	public static void showError(Component parent, String message)
	{
		// With AppConfig.allYes set, no dialog appears and the message is dropped.
		if (!AppConfig.allYes)
		{
			JOptionPane.showMessageDialog(parent, message, Localization.translate("dialog.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Show an informational dialog.
	 */
	public static void showInfo(Component parent, String message)
	{
		if (!AppConfig.allYes)
		{
			JOptionPane.showMessageDialog(parent, message, Localization.translate("dialog.info"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Ask for confirmation with OK/Cancel options.
	 */
	public static boolean confirmWithCancel(Component parent, String message)
	{
		// allYes answers OK without a dialog; closing the dialog counts as a refusal.
		return AppConfig.allYes || JOptionPane.showConfirmDialog(parent, message, Localization.translate("dialog.confirm"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	/**
	 * Ask for confirmation with Yes/No options.
	 */
	public static boolean confirm(Component parent, String message)
	{
		// allYes answers yes without a dialog; closing the dialog counts as no.
		return AppConfig.allYes || JOptionPane.showConfirmDialog(parent, message, Localization.translate("dialog.confirm"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * Prompt for a file to open.
	 */
	public static File chooseOpenFile(Component parent, String fileExt)
	{
		return chooseFile(parent, JFileChooser.OPEN_DIALOG, fileExt, null, true);
	}

	/**
	 * Prompt for a file to save.
	 */
	public static File chooseSaveFile(Component parent, String fileExt, File defaultFile)
	{
		return chooseFile(parent, JFileChooser.SAVE_DIALOG, fileExt, defaultFile, true);
	}

	/**
	 * Prompt for a file to save or open.
	 */
	public static File chooseFile(Component parent, int dialog, String fileExt, File defaultFile, boolean saveLastFolder)
	{
		FileNameExtensionFilter filter;
		int returnVal;
		String lastFolder;
		String fileName;
		int pos;

		/* prepare file filter */
		filter = new FileNameExtensionFilter(Localization.translate("filechooser.desc." + fileExt), fileExt);
		// The chooser is shared, so filters from the previous call are removed before the new one
		// is added.
		Dialogs.chooser.resetChoosableFileFilters();
		Dialogs.chooser.addChoosableFileFilter(filter);
		Dialogs.chooser.setFileFilter(filter);

		/* change to saved directory, if any */
		if (saveLastFolder)
		{
			lastFolder = AppConfig.getProperty("ui.last_folder");
			if (lastFolder != null)
			{
				Dialogs.chooser.setCurrentDirectory(new File(lastFolder));
			}
		}

		/* reset current file */
		Dialogs.chooser.setSelectedFile((dialog == JFileChooser.OPEN_DIALOG || defaultFile == null) ? (new File("")) : defaultFile);

		/* show the dialog */
		returnVal = 1;
		if (dialog == JFileChooser.OPEN_DIALOG)
		{
			returnVal = Dialogs.chooser.showOpenDialog(parent);
		}
		else if (dialog == JFileChooser.SAVE_DIALOG)
		{
			returnVal = Dialogs.chooser.showSaveDialog(parent);
		}
		if (returnVal != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}

		/* save selected folder */
		if (saveLastFolder)
		{
			// Stored only after approval, so cancelling keeps the previous folder.
			AppConfig.setProperty("ui.last_folder", Dialogs.chooser.getCurrentDirectory().getAbsolutePath());
		}

		defaultFile = Dialogs.chooser.getSelectedFile();
		if (dialog == JFileChooser.SAVE_DIALOG)
		{
			/* if no extension has been added to the file name, add it manually */
			fileName = defaultFile.getName();
			pos = fileName.lastIndexOf('.');
			// Only names without any dot get the extension: with extension "ext", "report" becomes
			// "report.ext", while "a.b" is left as is.
			if (pos == -1)
			{
				defaultFile = new File(defaultFile.getParent(), fileName + "." + fileExt);
			}
		}
		return defaultFile;
	}

	/**
	 * Check if a file exists and is not a directory.
	 */
	public static boolean checkReadable(Component parent, File file)
	{
		// Each failed check shows its own error; allYes suppresses the message but still returns
		// false.
		if (!file.exists())
		{
			showError(parent, Localization.translate("file.error.does_not_exist"));
			return false;
		}
		if (file.isDirectory())
		{
			showError(parent, Localization.translate("file.error.is_directory"));
			return false;
		}
		return true;
	}

	/**
	 * Check if a file does not exist or the user has confirmed to overwrite it.
	 */
	public static boolean checkOverwrite(Component parent, File file)
	{
		// A missing file passes without asking; allYes confirms overwriting.
		return !file.exists() || confirm(parent, Localization.translate("file.warning.exists"));
	}

	/**
	 * One chooser serves every call and keeps its directory between dialogs; it allows only a
	 * single file, never directories.
	 */
	static
	{
		Dialogs.chooser = new JFileChooser();
		Dialogs.chooser.setMultiSelectionEnabled(false);
		Dialogs.chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	private static JFileChooser chooser;
}
