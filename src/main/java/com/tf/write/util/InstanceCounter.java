package com.tf.write.util;

/**
 * A count shared by the windows of one kind (used as the lock around changes of it), so that the
 * first window to open loads the settings and the last one to close saves them.
 */
public class InstanceCounter {

	/** The number of open windows; change it only while holding this object's lock. */
	public int count;

	/**
	 * @param count
	 *            the starting count
	 */
	public InstanceCounter(int count) {
		// The field is public and no lock is taken here. Callers must change it inside
		// synchronized(counter) blocks, and nothing in this class enforces that.
		this.count = count;
	}
}
