/*
 * Installs the application's Swing look and feel. It registers a font policy, tries three
 * look-and-feel classes in order until one installs, then replaces five file chooser icons with
 * bundled images and turns off system extension hiding.
 */
package app.lookandfeel;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import logging.Logger;

public class LookAndFeelSetup {

	public static void install() {
		// Enable Swing's improved drag gesture recognition.
		System.setProperty("sun.swing.enableImprovedDragGesture", "true");
		
		// The policy is registered before any setLookAndFeel call, so the key is already present
		// when a JGoodies look reads its defaults.
		UIManager.put(com.jgoodies.looks.Options.WINDOWS_FONT_POLICY_KEY, new WindowsFontPolicy());

		// Fallback chain: the JGoodies Windows look, then Plastic, then the platform's system
		// look. An error is logged only if all three fail.
		if (!tryLookAndFeel("com.jgoodies.looks.windows.WindowsLookAndFeel")) {
			if (!tryLookAndFeel("com.jgoodies.looks.plastic.PlasticLookAndFeel")) {
				if (!tryLookAndFeel(UIManager.getSystemLookAndFeelClassName())) {
					Logger.error("Failed to set look and feel");
				}
			}
		}

		// Each image name is resolved relative to this class's package.
		UIManager.put("FileChooser.homeFolderIcon",
				new ImageIcon(LookAndFeelSetup.class.getResource("homeFolderIcon.png")));
		UIManager.put("FileChooser.upFolderIcon",
				new ImageIcon(LookAndFeelSetup.class.getResource("upFolderIcon.png")));
		UIManager.put("FileChooser.newFolderIcon",
				new ImageIcon(LookAndFeelSetup.class.getResource("newFolderIcon.png")));
		UIManager.put("FileChooser.listViewIcon",
				new ImageIcon(LookAndFeelSetup.class.getResource("listViewIcon.png")));
		UIManager.put("FileChooser.detailsViewIcon",
				new ImageIcon(LookAndFeelSetup.class.getResource("detailsViewIcon.png")));
		UIManager.put("FileChooser.useSystemExtensionHiding", false);
	}

	/**
	 * Returns whether the class could be loaded and installed. LinkageError is caught as well,
	 * because a class that cannot be linked raises an error rather than an exception.
	 */
	private static boolean tryLookAndFeel(String className) {
	    try {
			UIManager.setLookAndFeel(className);
			return true;
	    } catch (Exception | LinkageError ex) {
			return false;
	    }
	}
}
