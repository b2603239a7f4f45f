package com.tf.common.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Frame;
import java.util.Locale;

/**
 * Facts about the platform the program runs on.
 */
public class SystemUtil {

	private SystemUtil() {
	}

	/** @return whether the platform is macOS */
	public static boolean isMacOS() {
		// A missing os.name counts as not macOS; Locale.ROOT keeps the lowercasing the same in
		// every user language.
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
	}

	/** Same as {@link #isMacOS()}. */
	public static boolean isMacOs() {
		return isMacOS();
	}

	/** @return whether frames can be maximized by the window system */
	public static boolean canMaximizeFrame() {
		// Headless is checked first so the toolkit is never asked where there is no display.
		return !GraphicsEnvironment.isHeadless() && Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH);
	}

	/** @return whether full screen uses the window system's own full-screen mode (macOS) */
	public static boolean isNativeFullScreen() {
		return isMacOS();
	}

	/** @return whether components must ask for focus explicitly after a click (not on macOS) */
	public static boolean isFocusRequestNeeded() {
		return !isMacOS();
	}
}
