package com.tf.write;

/**
 * The view options of the document panels, kept with the application settings and saved with them
 * (see {@link AppSettings}): the alternate (full-screen) mode, the zoom of new views, the ruler unit
 * and how rulers are drawn.
 */
public class WriteOptions {

	/** Whether the panels show in the alternate (full-screen) arrangement. */
	public static boolean alternateMode;

	/** The zoom of new views, in percent. */
	public static int zoom = 100;

	/** The unit rulers measure in (a unit code of {@link com.tf.write.util.MathUtil}). */
	public static int unit = com.tf.write.util.MathUtil.INCH;

	/** Whether the rulers line up with the page edge. */
	public static boolean rulerAligned = true;

	/** Whether the rulers show the page margins. */
	public static boolean marginShown = true;

	/**
	 * Holds static state only, so no instances are made. A change is seen by every panel that next
	 * reads it.
	 */
	private WriteOptions() {
	}
}
