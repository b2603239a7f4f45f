package com.tf.common.swing;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds the frame or window that holds a component, for use as a dialog owner.
 */
public final class SwingFrameUtil {

	private SwingFrameUtil() {
	}

	/**
	 * Returns the window of a component (itself when it is one), or null.
	 */
	public static Window getWindow(Component c) {
		if (c == null)
			return null;
		return (c instanceof Window) ? (Window) c : SwingUtilities.getWindowAncestor(c);
	}

	/**
	 * Returns the frame that holds a component, looking through owner windows; falls back to the
	 * shared frame Swing uses for dialogs without an owner.
	 */
	public static Frame getFrame(Object o) {
		Window w = (o instanceof Component) ? getWindow((Component) o) : null;
		// Owner windows are walked, so a dialog opened from a dialog still finds the top frame.
		while (w != null && !(w instanceof Frame))
			w = w.getOwner();
		// Non-components and windows with no owning frame fall back to JOptionPane's shared frame.
		return (w != null) ? (Frame) w : JOptionPane.getRootFrame();
	}
}
