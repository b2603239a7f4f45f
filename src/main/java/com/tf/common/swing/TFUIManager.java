package com.tf.common.swing;

import com.tf.common.control.laf.TFTheme;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Installs the application's look and feel (Metal with {@link TFTheme}) and creates small themed
 * parts.
 */
public final class TFUIManager {

	private static boolean initialized;

	private TFUIManager() {
	}

	/**
	 * Installs the Metal look and feel with the application theme, once; toolbars get rollover
	 * buttons.
	 */
	public static synchronized void initialize() {
		if (initialized)
			return;
		// Marked first, so a failed install is not tried again.
		initialized = true;
		try {
			// The theme is set before the look and feel is installed, since Metal takes its
			// colours from the current theme when it installs.
			MetalLookAndFeel.setCurrentTheme(new TFTheme());
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		} catch (Exception e) {
			// keep the current look and feel
		}
		// Set even when the install fails, so toolbars get rollover buttons either way.
		UIManager.put("ToolBar.isRollover", Boolean.TRUE);
	}

	/**
	 * Creates a button drawn as a downward arrow, for drop-down parts.
	 */
	public static JButton createArrowButton() {
		BasicArrowButton button = new BasicArrowButton(SwingConstants.SOUTH);
		// Not focusable, so clicking the arrow leaves the focus in the field it belongs to.
		button.setFocusable(false);
		return button;
	}
}
