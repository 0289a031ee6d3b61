package install;

/**
 * The answer of the device to one request.
 */
final class HttpResult {
	/** 200 with a body. */
	final boolean success;
	/** The HTTP status, or BaseClient.CONNECTION_FAILED. */
	final int statusCode;
	final byte[] body;

	HttpResult(int statusCode, byte[] body) {
		this.statusCode = statusCode;
		this.body = body;
		this.success = statusCode == 200 && body != null && body.length > 0;
	}
}
