package com.tf.common.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * The clock of the auto-save: every interval (in minutes) it marks a save as due; subclasses
 * perform the due save through {@link #triggerSave()} when the document reports activity, so an
 * idle document is not saved again and again. An interval of 0 stops the clock.
 */
public class TimerBase {

	private final ActionListener listener;

	private final Timer timer;

	private int interval;

	private int pending;

	private boolean busy;

	/**
	 * @param listener
	 *            what performs a save
	 * @param minutes
	 *            the interval in minutes
	 */
	public TimerBase(ActionListener listener, int minutes) {
		this.listener = listener;
		// The 1 ms delay is replaced by setInterval before the timer starts. Each tick runs on the
		// event thread and counts one more elapsed interval.
		this.timer = new Timer(1, e -> pending++);
		setInterval(minutes);
	}

	/** @return the interval in minutes */
	public int getInterval() {
		return interval;
	}

	/**
	 * Sets the interval and starts the clock again from now, or stops it for 0.
	 *
	 * @param minutes
	 *            the interval in minutes
	 */
	public void setInterval(int minutes) {
		interval = Math.max(0, minutes);
		timer.stop();
		if (interval > 0) {
			// Minutes times 60000 gives milliseconds; for example 5 gives 300000. The product fits
			// in an int only up to 35791 minutes.
			timer.setDelay(interval * 60000);
			// The initial delay equals the interval, so the first tick comes a full interval after
			// each (re)start.
			timer.setInitialDelay(interval * 60000);
			timer.start();
		}
	}

	/** @return whether the clock runs */
	public boolean isRunning() {
		return timer.isRunning();
	}

	/** Stops the clock; due saves are kept. */
	public void stop() {
		// pending is untouched, so a save that was due before stopping is still due.
		timer.stop();
	}

	/** @return how many intervals have passed since the last save */
	public int getPendingCount() {
		return pending;
	}

	/** @return whether a save is in progress */
	public boolean isBusy() {
		return busy;
	}

	/**
	 * Performs a save now: the listener gets an "AutoSave" action event, and no save is due
	 * afterwards.
	 */
	public void triggerSave() {
		busy = true;
		try {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "AutoSave"));
			// Reset only when the listener returns normally. An exception keeps the due count,
			// while busy is cleared either way.
			pending = 0;
		} finally {
			busy = false;
		}
	}
}
