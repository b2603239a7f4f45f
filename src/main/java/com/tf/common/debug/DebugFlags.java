package com.tf.common.debug;

/**
 * Diagnostics switch of the common components: when {@link #enabled} (system property
 * {@code write.debug}), warnings are written to the error stream.
 */
public class DebugFlags {

	/** Whether diagnostics are written. */
	public static boolean enabled = Boolean.getBoolean("write.debug");

	private DebugFlags() {
	}

	/**
	 * Writes a diagnostic line when diagnostics are on.
	 *
	 * @param area
	 *            a short name of the reporting area
	 * @param message
	 *            the message
	 */
	public static void log(String area, String message) {
		// The field is read on each call, so changing it at run time takes effect at once. It
		// starts true only when the property is "true", in any letter case.
		if (enabled)
			System.err.println("[" + area + "] " + message);
	}
}
