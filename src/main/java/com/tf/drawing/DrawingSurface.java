package com.tf.drawing;

import javax.swing.JComponent;

/**
 * A window's drawing host: its active view (as a {@link DrawingBridge}), the drawing command
 * bar, and the picture panel and toolbar.
 */
public interface DrawingSurface extends DrawingBridge
{
	/** The drawing command bar (shown or hidden with the window's full-screen settings). */
	JComponent getSettings();

	/**
	 * The panel that shows and sets the selected shape's size in points.
	 */
	PicturePanel getPicturePanel();

	PictureToolBar getPictureView();
}
