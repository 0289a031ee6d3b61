package install;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

import logging.Logger;

/**
 * A client of the device's install service: its base URL and the install login.
 */
public abstract class BaseClient {
	/** Status given when the device could not be reached. */
	public static final int CONNECTION_FAILED = 1001;

	private static final int TIMEOUT = 10000;

	private final String baseUrl;
	private String user;
	private String password;

	protected BaseClient(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** Sets the install login sent with Basic authentication. */
	public final void setCredentials(String user, String password) {
		this.user = user;
		this.password = password;
	}

	final String buildUrl(String path) {
		return this.baseUrl + path;
	}

	final HttpClient createHttpClient() {
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		if (this.user != null) {
			client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(this.user, this.password));
		}
		return client;
	}

	/**
	 * Sends the request, up to the given number of times while the device cannot be reached.
	 */
	final HttpResult executeRequest(HttpClient client, HttpMethod method, int attempts) {
		HttpResult result = null;
		for (int i = 0; i < attempts && (result == null || result.statusCode == CONNECTION_FAILED); i++) {
			result = execute(client, method);
		}
		return result;
	}

	final HttpResult execute(HttpClient client, HttpMethod method) {
		try {
			int status = client.executeMethod(method);
			return new HttpResult(status, method.getResponseBody());
		} catch (IOException e) {
			Logger.log("Device request failed: " + e);
			return new HttpResult(CONNECTION_FAILED, null);
		} finally {
			method.releaseConnection();
		}
	}
}
