package app.exec;

/**
 * The hardware layer of a device, loaded by class name in {@link PlatformConfig}.
 */
public abstract class Platform2 {

	public abstract String getName();

	public abstract String getSerial0();

	public abstract String getSerial1();

	public abstract String getDeployDir();

	public abstract String getConfigDir();
}
