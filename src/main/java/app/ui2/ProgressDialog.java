package app.ui2;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class ProgressDialog {

	private JFrame frame;
	private String title;
	private JDialog dialog;
	private JProgressBar progressBar;
	private JLabel messageLabel;
	private long startTime;
	/**
	 * Both are in milliseconds. No estimate is made before minDelay has passed, and the dialog
	 * appears only once the projected total reaches maxDelay. A maxDelay of 0 shows it on the
	 * first update.
	 */
	private int minDelay = 500;
	private int maxDelay = 2000;

	/**
	 * Create the progress dialog.
	 * @param frame Parent frame
	 * @param title Title of the dialog
	 * @param message Description of the current task
	 */
	public ProgressDialog(JFrame frame, String title, String message) {
		this.frame = frame;
		this.title = title;
		// The clock starts at construction, so elapsed time includes any delay before the first
		// update.
		startTime = System.currentTimeMillis();
		progressBar = new JProgressBar();
		messageLabel = new JLabel(message);
	}

	/**
	 * Show the dialog in indefinite state.
	 * @param randomTicks Unused.
	 */
	public final void showIndeterminate(boolean randomTicks) {
		progressBar.setIndeterminate(true);
		// Showing a modal dialog blocks, so any work must already be started before this call.
		if (dialog == null) {
			buildDialog();
			dialog.setVisible(true);
		}
	}

	/**
	 * Update progress value.
	 * If the dialog is in indefinite state, set its progress
	 * mode to definite. Show the dialog if the process is expected
	 * to take long.
	 * @param p Progress in percentage.
	 */
	public final void updateProgress(int p) {
		if (progressBar.isIndeterminate()) {
			progressBar.setIndeterminate(false);
		}
		progressBar.setValue(p);
		if (dialog == null) {
			boolean show = false;
			// A p of 0 is skipped because the estimate divides by it.
			if (maxDelay == 0) {
				show = true;
			} else if (p != 0) {
				// Show the dialog only if the task is estimated
				// to take at least maxDelay milliseconds.
				long now = System.currentTimeMillis();
				long diff = now - startTime;
				if (diff >= minDelay) {
					// Estimate the time required for the current task.
					long maxTime = diff * 100 / p;
					show = maxTime >= maxDelay;
				}
			}

			if (show) {
				// The process is taking longer than expected. Show the dialog.
				buildDialog();
				dialog.setVisible(true);
			}
		}
	}

	/**
	 * Create pop-up dialog hierarchy.
	 */
	private void buildDialog() {
		BorderLayout layout = new BorderLayout();
		layout.setHgap(20);
		layout.setVgap(10);
		JPanel panel = new JPanel();
		panel.setLayout(layout);
		panel.add(messageLabel, BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Allocate the dialog structure.
		dialog = new JDialog(frame, title, true);
		Container container = dialog.getContentPane();
		container.add(panel, BorderLayout.CENTER);
		// Make sure that the user does not dispose the pop-up.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Adjust the size to fit the controls.
		dialog.pack();
		// Align to the center of the parent frame.
		dialog.setLocationRelativeTo(frame);
	}

	/**
	 * Hide and dispose the dialog, if it is showing.
	 */
	public final void hideDialog() {
		// dialog stays non-null after disposal, so later progress updates never rebuild it.
		if (dialog != null) {
			progressBar.setIndeterminate(false);
			dialog.setVisible(false);
			dialog.dispose();
		}
	}
}
