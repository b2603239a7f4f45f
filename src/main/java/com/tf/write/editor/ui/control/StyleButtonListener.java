/*
 * Mouse handler for a toolbar style button that switches the panel's views and border as the
 * pointer enters and leaves. On a left-button release it either applies the panel's named style to
 * the current edit context or, in mode 2, runs the editor's ClearFormat action. After a style
 * change the views are refreshed later on the event thread by StyleRefreshTask, which reaches back
 * to the panel through getPanel.
 */
package com.tf.write.editor.ui.control;

import com.tf.write.debug.DebugLog;
import com.tf.write.model.Action2;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.NamedAction;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Listener for StyleButton.
 * 
 */
final class StyleButtonListener extends MouseAdapter {

	/** ToolbarPanel */
	private ToolbarPanel panel;

	/**
	 * Create StyleButtonListener.
	 * 
	 * @param panel ToolbarPanel
	 */
	public StyleButtonListener(ToolbarPanel panel) {
		this.panel = panel;
	}

	/**
	 * Mouse pointer is entered.
	 * 
	 * @param e MouseEvent
	 */
	public void mouseEntered(MouseEvent e) {
		if (!panel.isDisabled()) {
			// In mode 2 the views are left as they are and only the border changes.
			if (!(ToolbarPanel.getMode(panel) == 2)) {
				ToolbarPanel.getHoverView(panel).setVisible(true);
				ToolbarPanel.getNormalView(panel).setVisible(false);
			}
			ToolbarPanel.getFrame(panel).setBorder(ToolbarPanel.hoverBorder);
		}
	}

	/**
	 * Mouse pointer is exited.
	 * 
	 * @param e MouseEvent
	 */
	public void mouseExited(MouseEvent e) {
		if (!panel.isDisabled()) {
			ToolbarPanel.getHoverView(panel).setVisible(false);
			ToolbarPanel.getNormalView(panel).setVisible(true);
		}
		// A selected panel keeps its hover border after the pointer leaves.
		if (!panel.isSelected() && !panel.isDisabled()) {
			ToolbarPanel.getFrame(panel).setBorder(ToolbarPanel.normalBorder);
		}
	}

	/**
	 * Mouse button is released.
	 * 
	 * @param e MouseEvent
	 */
	public void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			// A style is applied only in mode 0, and only when the panel is neither selected nor
			// disabled, so clicking an already selected panel does not reapply its style.
			if (!panel.isSelected() && ToolbarPanel.getMode(panel) == 0
					&& !panel.isDisabled()) {
				ToolbarPanel.getController(panel).select(panel);
				EditContext editCtx = ToolbarPanel.getController(panel).getEditor().getPane().getDocumentView().getEditContext();

				String styleName = ElementUtil.getStyleName(panel.getStyle());
				// When the style has no name, nothing is applied and no refresh is scheduled.
				if (styleName != null) {
					Action2 action = new NamedAction("StyleChangeAction",
							styleName);
					action.actionPerformed(new ActionEvent(editCtx,
							ActionEvent.ACTION_PERFORMED, "StyleChangeAction"));
					// refresh the views once the style change has been handled
					SwingUtilities.invokeLater(new StyleRefreshTask(this));
				}
			} else if (ToolbarPanel.getMode(panel) == 2) {
				// ClearFormat
				EditorAction action = (EditorAction) ToolbarPanel.getController(
						panel).getEditor().getActions().get("ClearFormat");
				// If the ClearFormat action is missing, the click is skipped, and a debug check is
				// raised only when logging is enabled.
				if (action != null) {
					action.actionPerformed(new ActionEvent(ToolbarPanel
							.getController(panel).getEditor(), ActionEvent.ACTION_PERFORMED,
							"ClearFormat"));
				} else {
					if (DebugLog.enabled) {
						DebugLog.check(false);
					}
				}
			}
		}
	}
	
	
	static ToolbarPanel getPanel(StyleButtonListener listener){
		return listener.panel;
	}
}
