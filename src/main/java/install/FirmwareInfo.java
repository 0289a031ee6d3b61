/*
 * Holds a device's platform together with its firmware and configuration version strings, as read
 * from the device.
 */
package install;

import platform.Platform;

public final class FirmwareInfo {
  private Platform platform;
  private String firmware;
  private String config;

  public FirmwareInfo(Platform platform, String firmware, String config) {
    this.platform = platform;
    this.firmware = firmware;
    this.config = config;
  }

  public final Platform getPlatform() {
    return this.platform;
  }

  public final String getConfig() {
    return this.config;
  }

  @Override
  public final String toString() {
    // A null platform prints as ???, for example [platform= ??? ,firmware=1.0, config=1.2].
    return "[platform= " + (this.platform == null ? "???" : this.platform) + " ,firmware=" + this.firmware + ", config=" + this.config + "]";
  }
}
