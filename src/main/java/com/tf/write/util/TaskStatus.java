package com.tf.write.util;

/**
 * The state of a background task, shared between the task and the window that may cancel it
 * ({@link Integer#MIN_VALUE} asks the task to stop).
 */
public class TaskStatus {

	/**
	 * The field is volatile, so a stop request written by the window's thread is seen by the
	 * task's next read without locking.
	 */
	private volatile int state;

	/** @return the current state */
	public int getState() {
		return state;
	}

	/** @param state the new state */
	public void setState(int state) {
		this.state = state;
	}
}
