package settings;

import app.configtree.ConfigTreeModel;
import app.configtree.Project;
import app.ui2.ProgressListener;
import install.DeviceException;
import install.FirmwareInfo;
import java.util.EnumSet;
import platform.Platform;

/**
 * Connection checker.
 */
public final class ConnectionChecker {

	private static final Project requiredVersion = Project.V4_1;

	private final ProjectManager context;
	private final String host;
	private final String user;
	private final String password;


	public ConnectionChecker(ProjectManager context,
				String host, String user, String password) {
		this.context = context;
		this.host = host;
		this.user = user;
		this.password = password;
	}

	/**
	 * Checks whether device connection can be established and
	 * current and required firmware version are matched by the
	 * current project.
	 *
	 * @param checkRequired check current vs required firmware or not
	 * @return a CheckResult (non null)
	 */
	public final CheckResult check(boolean checkRequired) {
		// Checks run in order: platform, then project build against the firmware, then the
		// required version only if checkRequired is set. Only the first failure is recorded.
		CheckResult result = new CheckResult(this);

		try {
			FirmwareInfo info = ProjectManager.queryDevice(host, user, password);

			ConfigTreeModel tree = context.getProjectModel();
			Platform projectPlatform = tree.getPlatform();
			Project projectBuild = tree.buildInfo();
			if(projectPlatform.equals(info.getPlatform())) {
				if(projectBuild.isCompatible(info.getConfig())) {
					// ok is set unless checkRequired is set and the firmware config is not
					// compatible with requiredVersion.
					if(!(checkRequired && !requiredVersion.isCompatible(info.getConfig()))) {
						result.ok = true;
					} else {
						result.missingRequired = true;
						// detail carries the label of the version that was not met.
						result.detail = requiredVersion.getLabel();
					}
				} else {
					result.wrongVersion = true;
					result.detail = projectBuild.getLabel();
				}
			} else {
				result.versionMismatch = true;
			}
		} catch(DeviceException ex) {
			// Only DeviceException is caught; any other exception reaches the caller.
			result.errorCode = ex.getErrorCode();
		}

		return result;
	}

	/**
	 * Deploys a modified project to device.
	 *
	 * @param features the features or configuration to upload
	 * @param listener the progressListener
	 * @return the result code
	 */
	public final int deploy(EnumSet features, ProgressListener listener) {
		// Uses the same host and credentials as check, and returns uploadProject's code unchanged.
		return ProjectManager.uploadProject(host, user, password, features, listener);
	}
}
