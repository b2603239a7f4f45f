package com.tf.common.control;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * Top-level window of the application. Its frame state combines the AWT extended state
 * ({@link #MAXIMIZED_STATE}, iconified...) with {@link #ZOOMED_STATE}: a zoomed frame fills the
 * usable screen area by its bounds, and leaving the zoom restores the bounds it had before.
 */
public class FrameBase extends JFrame {

	private static final long serialVersionUID = 1L;

	/** Frame state: restored. */
	public static final int NORMAL_STATE = Frame.NORMAL;

	/** Frame state: maximized in both directions. */
	public static final int MAXIMIZED_STATE = Frame.MAXIMIZED_BOTH;

	/** Frame state flag: the frame fills the usable screen area. */
	public static final int ZOOMED_STATE = 0x100;

	private Rectangle unzoomedBounds;

	public FrameBase() {
		this("");
	}

	public FrameBase(String title) {
		super(title);
	}

	/**
	 * Returns the extended state plus {@link #ZOOMED_STATE} while zoomed.
	 */
	public int getFrameState() {
		return getExtendedState() | (isZoomed() ? ZOOMED_STATE : 0);
	}

	/**
	 * Applies a frame state: the extended-state bits go to the frame; the zoom flag zooms the frame
	 * to the usable screen area or restores its earlier bounds. Maximizing falls back to zooming
	 * where the platform cannot maximize.
	 */
	public void setFrameState(int state) {
		boolean zoom = (state & ZOOMED_STATE) != 0;
		// The zoom flag is stripped so setExtendedState gets only AWT state bits.
		int extended = state & ~ZOOMED_STATE;
		// Where maximizing is unsupported it becomes zooming, so the frame still fills the usable
		// area.
		if ((extended & MAXIMIZED_STATE) == MAXIMIZED_STATE && !canMaximize()) {
			extended &= ~MAXIMIZED_STATE;
			zoom = true;
		}
		if (zoom && !isZoomed()) {
			// Bounds are saved only on entering zoom; asking to zoom again keeps the first saved
			// bounds.
			unzoomedBounds = getBounds();
			setBounds(getUsableScreenBounds());
		} else if (!zoom && isZoomed()) {
			setBounds(unzoomedBounds);
			unzoomedBounds = null;
		}
		setExtendedState(extended);
	}

	/** Same as {@link #setFrameState(int)}. */
	public void setWindowState(int state) {
		setFrameState(state);
	}

	public boolean isZoomed() {
		// Zoom is tracked by the saved bounds alone, so moving or resizing a zoomed frame does not
		// end it.
		return unzoomedBounds != null;
	}

	private static boolean canMaximize() {
		return !GraphicsEnvironment.isHeadless()
				&& Toolkit.getDefaultToolkit().isFrameStateSupported(MAXIMIZED_STATE);
	}

	private Rectangle getUsableScreenBounds() {
		if (GraphicsEnvironment.isHeadless())
			return new Rectangle(getBounds());
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
	}
}
