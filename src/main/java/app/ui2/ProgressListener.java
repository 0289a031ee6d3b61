package app.ui2;

/**
 * ProgressWorker receives these calls on its background thread, not the Swing thread.
 */
public interface ProgressListener {
	
	/**
	 * Progress listener.
	 * @param i Number of processed items.
	 * @param n Total number of items.
	 */
	void onProgress(int i, int n);
}
