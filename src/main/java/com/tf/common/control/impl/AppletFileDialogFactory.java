package com.tf.common.control.impl;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Wait window shown while the applet reads a document from the network.
 */
public final class AppletFileDialogFactory {

	private AppletFileDialogFactory() {
	}

	/**
	 * Shows a small window with a running progress bar centred over the container, and a wait
	 * cursor on its window; returns the window for {@link #disposeWaitWindow(Window)}.
	 */
	public static Window showWaitWindow(Container parent) {
		// The owner is the parent itself when it is a window, else its window ancestor. A null
		// parent gives an ownerless window centred on the screen.
		Window owner = (parent == null) ? null
				: (parent instanceof Window) ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		JWindow window = new JWindow(owner);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(8, 8, 8, 8)));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.CENTER);
		window.setContentPane(panel);
		window.pack();
		window.setLocationRelativeTo(parent);
		// The cursor is set on the owner window; disposeWaitWindow resets it to the default
		// cursor, not to the earlier one.
		if (owner != null)
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Shown only after packing and placing, so it appears at its final size and position.
		window.setVisible(true);
		return window;
	}

	/** Closes a wait window and restores the owner's cursor. */
	public static void disposeWaitWindow(Window window) {
		if (window == null)
			return;
		Window owner = window.getOwner();
		if (owner != null)
			owner.setCursor(Cursor.getDefaultCursor());
		window.dispose();
	}
}
