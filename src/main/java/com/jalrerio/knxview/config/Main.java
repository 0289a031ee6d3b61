package com.jalrerio.knxview.config;

import app.lookandfeel.LookAndFeelSetup;
import settings.ProjectManager;

/**
 * Application entry point
 * 
 */
public class Main {
	
	
	/**
	 * Installs the look and feel, starts the project manager
	 * and shows its window
	 * 
	 * @param args Command line arguments (unused)
	 */
	public static void main(String[] args) {
		// The look and feel is installed first so that every window created afterwards uses it.
		LookAndFeelSetup.install();
		
		ProjectManager manager=ProjectManager.getInstance();
		manager.start();
		
		manager.showWindow();
	}

}
