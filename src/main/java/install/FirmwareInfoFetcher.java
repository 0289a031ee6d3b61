/*
 * Asks a device for its firmware details over HTTP and keeps the result for getInfo.
 * fetchFirmwareInfo must run first. It returns the HTTP status and sets info to the parsed record.
 * If the reply was 200 but not a success, it sets a default record instead, and otherwise null.
 */
package install;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import platform.Platform;
import logging.Logger;
import util.FormatUtil;

public final class FirmwareInfoFetcher extends BaseClient
{
  private static final Platform DEFAULT_PLATFORM = Platform.DEFAULT;
  private FirmwareInfo info;

  public FirmwareInfoFetcher(String baseUrl)
  {
    super(baseUrl);
  }

  public final int fetchFirmwareInfo() {
    HttpClient client = createHttpClient();
    GetMethod method = new GetMethod(buildUrl("/install/getFwInfo"));
    HttpResult result = executeRequest(client, method, 2);
    if (result.success) {
      // The parsed record can still be null when the XML can't be parsed or lacks version or
      // config.
      this.info = parseFirmwareInfo(new ByteArrayInputStream(result.body));
    } else if (result.statusCode == 200)
    {
      // The device answered but gave no info: assume the oldest known versions
      this.info = new FirmwareInfo(DEFAULT_PLATFORM, "1.0", "1.2");
    }
    else this.info = null;
    return result.statusCode;
  }

  private static FirmwareInfo parseFirmwareInfo(InputStream stream) {
    try {
      Document document = FormatUtil.parseXml(stream);
      Element root = document.getDocumentElement();

      // version and config are required; product, platform and variant are optional and are passed
      // on as found, possibly null.
      String version = FormatUtil.getChildText(root, "version");
      if (version == null) return null;
      
      String config = FormatUtil.getChildText(root, "config");
      if (config == null) return null;
      
      String product = FormatUtil.getChildText(root, "product");
      String platformName = FormatUtil.getChildText(root, "platform");
      String variant = FormatUtil.getChildText(root, "platformVariant");
      Platform platform = Platform.forProduct(product, platformName, variant);
      if (platform == null) platform = DEFAULT_PLATFORM;
      return new FirmwareInfo(platform, version, config);
    } catch (Exception e) {
      Logger.logError(e);
    }
    return null;
  }

  public final FirmwareInfo getInfo() {
    return this.info;
  }
}
