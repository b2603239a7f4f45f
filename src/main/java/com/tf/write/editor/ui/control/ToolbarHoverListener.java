package com.tf.write.editor.ui.control;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener for ToolbarHover.
 * 
 */
final class ToolbarHoverListener extends MouseAdapter {

	/** ToolbarPanel */
	private ToolbarPanel panel;

	/**
	 * Create ToolbarHoverListener.
	 * 
	 * @param panel ToolbarPanel
	 */
	public ToolbarHoverListener(ToolbarPanel panel) {
		this.panel = panel;
	}

	/**
	 * Mouse pointer is entered.
	 * 
	 * @param e MouseEvent
	 */
	public void mouseEntered(MouseEvent e) {
		// The hover view replaces the normal view only while the panel is enabled, so a disabled
		// panel keeps its normal look and border.
		if (!panel.isDisabled()) {
			ToolbarPanel.getNormalView(panel).setVisible(false);
			ToolbarPanel.getHoverView(panel).setVisible(true);
			ToolbarPanel.getFrame(panel).setBorder(ToolbarPanel.hoverBorder);
		}
	}

	/**
	 * Mouse pointer is exited.
	 * 
	 * @param e MouseEvent
	 */
	public void mouseExited(MouseEvent e) {
		// This mirrors mouseEntered, restoring the normal view and border, and it is skipped for a
		// disabled panel.
		if (!panel.isDisabled()) {
			ToolbarPanel.getNormalView(panel).setVisible(true);
			ToolbarPanel.getHoverView(panel).setVisible(false);
			ToolbarPanel.getFrame(panel).setBorder(ToolbarPanel.normalBorder);
		}
	}

	/**
	 * Mouse button is released.
	 * 
	 * @param e MouseEvent
	 */
	public void mouseReleased(MouseEvent e) {
		// A release always opens a fresh style menu, even when the panel is disabled.
		new StyleMenu(panel).showAt(panel);
	}

}
