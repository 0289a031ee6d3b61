/*
 * Uploads configuration data and firmware files to a device by multipart POST. Both uploads go
 * through postFile, which probes the URL with a GET and posts only on a 200 reply. It returns the
 * HTTP status either way. An optional listener receives progress through notifyProgress.
 */
package install;

import settings.KeepOption;
import app.ui2.ProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.EnumSet;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

public final class InstallClient extends BaseClient {
	ProgressListener progressListener = null;
	
	public InstallClient(String baseUrl) {
		super(baseUrl);
	}

	public final int uploadAutoConfig(String fileName, byte[] data, EnumSet keep) {
		String url = buildUrl("/install/autoconfig");
		// A null set sends no keep parameter, and an empty set sends keep with no letters; with
		// KEEP_GENERAL and KEEP_SCENES the URL ends in ?keep=gs.
		if (keep != null) {
			url += "?keep=";
			if (keep.contains(KeepOption.KEEP_GENERAL)) url += 'g';
			if (keep.contains(KeepOption.KEEP_TIMERS))  url += 't';
			if (keep.contains(KeepOption.KEEP_SCENES))  url += 's';
		}

		return postFile(new FilePart(fileName, new ByteArrayPartSource(fileName, data)), url);
	}

	public final int uploadFirmware(File file) {
		String url = buildUrl("/install/autofirmware");
		try {
			return postFile(new FilePart(file.getName(), file), url);
		} catch (FileNotFoundException e) {
		}
		// Returns 1000 when the file can't be opened, a value outside the range of HTTP status
		// codes.
		return 1000;
	}

	public final void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	private int postFile(FilePart part, String url) {
		HttpClient client = createHttpClient();
		int status;

		// Probe the URL with a GET first; upload only if it answers 200.
		if ((status = executeRequest(client, new GetMethod(url), 1).statusCode) != 200)
			return status;

		PostMethod method = new PostMethod(url);
		// Preemptive authentication sends credentials with the POST itself instead of waiting for
		// a challenge.
		client.getParams().setAuthenticationPreemptive(true);
		Part[] parts = { part };
		HttpMethodParams params = method.getParams();
		method.setRequestEntity(new PartsRequestEntity(this, parts, params));
		return execute(client, method).statusCode;
	}

	// Forwards upload progress to the listener, if one is set.
	void notifyProgress(int done, int total) {
		ProgressListener listener;
		// The field is read once, so a concurrent change can't null it between the check and the
		// call.
		if ((listener = this.progressListener) != null) {
			listener.onProgress(done, total);
		}
	}
}
