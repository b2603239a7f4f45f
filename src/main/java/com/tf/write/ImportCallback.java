package com.tf.write;

import java.util.function.IntConsumer;

import com.tf.write.viewer.ui.ProgressInputStream;

/**
 * Lets an importer report how far its conversion has got. Reading the file takes the progress
 * to 95 percent, so the conversion's 0 to 100 are shown as 95 to 100. The window gets the
 * reports when it is itself an IntConsumer, else the listener of {@link ProgressInputStream}.
 */
public class ImportCallback {

	private final IntConsumer target;
	private int last = -1;

	/**
	 * @param window	the editor window the file is opened in, or null
	 */
	public ImportCallback(Object window) {
		this.target = (window instanceof IntConsumer) ? (IntConsumer)window : ProgressInputStream.getListener();
	}

	/**
	 * Reports the conversion's progress, 0 to 100.
	 */
	public void progress(int percent) {
		// Maps 0 to 100 onto 95 to 100: 0 gives 95, 50 gives 97, 100 gives 100. Values out of
		// range are clamped.
		int shown = 95 + Math.max(0, Math.min(100, percent)) / 20;
		// Only a change is reported, and nothing is reported without a target.
		if (shown != last && target != null) {
			last = shown;
			target.accept(shown);
		}
	}
}
