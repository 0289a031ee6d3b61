package app.ui2;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

public abstract class ProgressWorker extends SwingWorker implements ProgressListener {

	private ProgressDialog dialog;

	protected abstract void doWork();
	protected abstract void onFinished();

	public ProgressWorker(JFrame parent, String title, String message) {
		dialog = new ProgressDialog(parent, title, message);
	}

	/**
	 * Start the background process and display the progress dialog.
	 */
	public final void start() {
		// The BackgroundWorker process starts on a separate thread.
		execute();
		// Show the progress dialog immediately with indefinite state.
		dialog.showIndeterminate(true);
	}
	
	@Override
	protected Object doInBackground() {
		// Exceptions thrown here are kept by SwingWorker and never rethrown, since get() is not
		// called; done still runs.
		doWork();
		return null;
	}

	/**
	 * Update the progress dialog.
	 * This method is called by the worker thread.
	 * @param i Current position
	 * @param n Total count
	 */
	@Override
	public final void onProgress(int i, int n) {
		// n must be nonzero. For example, i = 3 and n = 12 gives 25. i * 100 overflows int once i
		// passes about 21 million.
		int p = i * 100 / n;
		publish(p);
	}

	/**
	 * Process progress values on the Swing thread.
	 */
	@Override
	protected void process(List chunks) {
		// Published values may arrive batched. Each is applied in order, so the last one decides
		// the bar.
		for (int p: (List<Integer>) chunks) {
			dialog.updateProgress(p);
		}
	}

	/**
	 * Hide the dialog and notify the subclass; exceptions are ignored.
	 */
	@Override
	public void done() {
		try {
			dialog.hideDialog();
			onFinished();
		} catch (Exception ex) {
		}
	}
}
