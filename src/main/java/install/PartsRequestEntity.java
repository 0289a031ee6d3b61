/*
 * Wraps the multipart upload body so that, while the parts go out to the connection, the running
 * byte count and the total length are passed to the owning InstallClient's notifyProgress.
 */
package install;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * A multipart body that reports the bytes written to the client's progress listener.
 */
final class PartsRequestEntity extends MultipartRequestEntity {
	private final InstallClient owner;

	PartsRequestEntity(InstallClient owner, Part[] parts, HttpMethodParams params) {
		super(parts, params);
		this.owner = owner;
	}

	@Override
	public final void writeRequest(OutputStream out) throws IOException {
		// The content length is read once, before any part is written, and narrowed to int for
		// notifyProgress.
		final int total = (int) getContentLength();
		super.writeRequest(new FilterOutputStream(out) {
			private int done;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				this.out.write(b, off, len);
				this.done += len;
				PartsRequestEntity.this.owner.notifyProgress(this.done, total);
			}

			@Override
			public void write(int b) throws IOException {
				// Single bytes go through the array write so that they are counted too.
				write(new byte[] { (byte) b }, 0, 1);
			}
		});
	}
}
