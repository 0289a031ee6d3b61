/*
 * Background task that uploads one file, with its name, type and version, through
 * ProjectManager.uploadFile, passing itself as the last argument. The upload id returned is kept
 * and given to the controller's onUploadFinished under the key "upload".
 */
package app.ui;

import java.io.File;

import javax.swing.JFrame;

import app.ui2.ProgressWorker;
import settings.ProjectManager;

final class UploadFileTask extends ProgressWorker
{
	UploadFileTask(MainWindow controller, JFrame owner, String title, String message, String fileName, String fileType, String fileVersion, File file)
	{
		super(owner, title, message);
		this.controller = controller;
		this.fileName = fileName;
		this.fileType = fileType;
		this.fileVersion = fileVersion;
		this.file = file;
	}

	@Override
	protected final void doWork()
	{
		this.uploadId = ProjectManager.uploadFile(this.fileName, this.fileType, this.fileVersion, this.file, this);
	}

	@Override
	protected final void onFinished()
	{
		this.controller.onUploadFinished("upload", this.uploadId);
	}

	private MainWindow controller;
	private String fileName;
	private String fileType;
	private String fileVersion;
	private File file;
	/**
	 * Written by doWork and read by onFinished; it stays 0 until assigned.
	 */
	private int uploadId;
}
