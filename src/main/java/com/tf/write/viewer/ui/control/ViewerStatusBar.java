package com.tf.write.viewer.ui.control;

import java.awt.Component;

/**
 * Status bar of the stand-alone editor frame.
 */
public class ViewerStatusBar extends StatusBar {

	private static final long serialVersionUID = 1L;

	/**
	 * The owner is passed to StatusBar unchanged.
	 */
	public ViewerStatusBar(Component owner) {
		super(owner);
	}
}
