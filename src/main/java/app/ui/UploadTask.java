/*
 * Background upload of the current project. doWork checks the connection using the host, user and
 * password from ProjectOptions, scans the project when the options ask for it, then deploys. The
 * fields result, cancelled and uploadId carry the outcome to onFinished, which stays silent after
 * a cancelled scan, shows one error message for a failed check, or otherwise reports the upload id
 * to the controller.
 */
package app.ui;

import java.util.EnumSet;

import javax.swing.JFrame;

import app.i18n.Localization;
import app.install.InstallMessages;
import app.ui2.ProgressWorker;
import settings.CheckResult;
import settings.ConnectionChecker;
import ui.chooser.ProjectOptions;
import ui.chooser.ProjectScanner;

final class UploadTask extends ProgressWorker
{
	UploadTask(MainWindow controller, JFrame owner, String title, String message, ProjectOptions options)
	{
		super(owner, title, message);
		this.controller = controller;
		this.options = options;
	}

	@Override
	protected final void doWork()
	{
		ConnectionChecker checker;
		boolean scanningNeeded;
		EnumSet specifiedOptions;
		ProjectScanner scanner;

		// The scan decision is taken once and drives both the connection check and the later scan.
		scanningNeeded = options.needsScan();
		checker = new ConnectionChecker(this.controller.projectManager, ProjectOptions.getHost(), ProjectOptions.getUser(), ProjectOptions.getPassword());
		this.result = checker.check(scanningNeeded);
		if (!this.result.ok)
		{
			// After a failed check, cancelled stays false and uploadId stays 0, so onFinished
			// shows the error.
			return;
		}
		// Stays null when no scan runs and is passed to deploy that way.
		specifiedOptions = null;
		if (scanningNeeded)
		{
			scanner = new ProjectScanner(this.controller, this.controller.projectManager.getProjectModel());
			scanner.scan();
			if (scanner.isCancelled())
			{
				// A cancelled scan skips deploy, and onFinished then shows nothing.
				this.cancelled = true;
				return;
			}
			specifiedOptions = scanner.getOptions();
		}
		this.uploadId = checker.deploy(specifiedOptions, this);
	}

	@Override
	protected final void onFinished()
	{
		/* if upload was cancelled, don't do anything */
		if (this.cancelled)
		{
			return;
		}

		/* check for error */
		if (!this.result.ok)
		{
			// Flags are tested in a fixed order, so only the first match is shown; a result with
			// both versionMismatch and wrongVersion set shows the platform message.
			if (this.result.versionMismatch)
			{
				Dialogs.showError(this.controller, Localization.translate("upload.project.platform"));
			}
			else if (this.result.wrongVersion)
			{
				Dialogs.showError(this.controller, Localization.format("upload.project.version", this.result.detail));
			}
			else if (this.result.missingRequired)
			{
				Dialogs.showError(this.controller, Localization.format("upload.project.options_not_supported", this.result.detail));
			}
			else
			{
				// Falls back to a message built from the error code when none of the three flags
				// is set.
				Dialogs.showError(this.controller, InstallMessages.format("getFwInfo", this.result.errorCode));
			}
			return;
		}

		/* no error */
		this.controller.onUploadFinished("upload", this.uploadId);
	}

	private MainWindow controller;
	private CheckResult result;
	private ProjectOptions options;
	private int uploadId;
	private boolean cancelled;
}
