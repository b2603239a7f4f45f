package com.tf.write.viewer.ui;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.IntConsumer;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.SwingUtilities;

/**
 * How far a window has got with loading a document: a percent (0 to 100) kept as a range model
 * that the progress bar of the window's status bar can show, whether loading is going on, and
 * the size of the file being read, which the reading progress is measured against. While it is
 * started it takes the reports of {@link ProgressInputStream}s and import callbacks. Its
 * listeners are told of changes on the event thread.
 */
public class LoadingIndicator extends DefaultBoundedRangeModel implements IntConsumer {

	private static final long serialVersionUID = 1L;

	/**
	 * Weak keys let an indicator go with its window. The map is synchronized because windows are
	 * looked up from loading threads; computeIfAbsent makes exactly one indicator per window.
	 */
	private static final Map<Object, LoadingIndicator> INDICATORS = Collections.synchronizedMap(new WeakHashMap<>());

	private volatile boolean loading;
	private volatile boolean indeterminate;
	private volatile long totalSize;

	public LoadingIndicator() {
		// Value 0, extent 0, range 0 to 100.
		super(0, 0, 0, 100);
	}

	/** The indicator of a window, made on first use. */
	public static LoadingIndicator of(Object window) {
		return INDICATORS.computeIfAbsent(window, w -> new LoadingIndicator());
	}

	/**
	 * Starts loading at a percent. With {@code showPercent} false only the loading itself is
	 * shown, not how far it has got. Streams made from now on report their progress here.
	 */
	public void start(int percent, boolean showPercent) {
		indeterminate = !showPercent;
		// Set before the first report. A stream takes the listener when it is made, so streams
		// opened before start do not report here.
		ProgressInputStream.setListener(this);
		accept(percent);
		setLoading(true);
	}

	/** Ends loading at 100 percent; the file size is forgotten. */
	public void finish() {
		// Cleared only if no other indicator has started since.
		if (ProgressInputStream.getListener() == this)
			ProgressInputStream.setListener(null);
		accept(100);
		totalSize = 0;
		setLoading(false);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		onEventThread(this::fireStateChanged);
	}

	public boolean isLoading() {
		return loading;
	}

	/** Whether only the loading is shown, not a percent. */
	public boolean isIndeterminate() {
		return indeterminate;
	}

	/** The size in bytes of the file being read, or 0 when not known. */
	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long size) {
		// A negative size is kept as 0, unknown.
		totalSize = Math.max(0, size);
	}

	/** Takes a percent reported from any thread. */
	@Override
	public void accept(int percent) {
		// Out-of-range reports are clamped: 120 shows as 100, -5 as 0.
		int value = Math.max(0, Math.min(100, percent));
		onEventThread(() -> setValue(value));
	}

	private static void onEventThread(Runnable r) {
		// Events already on the event thread run at once; others are queued in order, so the last
		// report is applied last.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
