/*
 * Shows or hides the ruler. The action flips the ruler setting for normal or full-screen display
 * and applies it to the window, while getState reports availability and whether rulers are shown.
 */
package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * 
 *         Editor action of Show/Hide Ruler
 */
public class ShowHideRuler extends EditorAction {

	/**
	 * Toggles the ruler setting of the current arrangement, normal or full screen; the window then
	 * shows the rulers its view mode has.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled(getState(getEditorWindow(e)))) {
			return;
		}
		EditorWindow window = getEditorWindow(e);
		AppSettings appSettings = window.getAppSettings();
		boolean visible;

		if (AppSettings.fullScreenMode) {
			// The per-window fullScreenLeftRuler is flipped, and its new value is what the window
			// receives.
			visible = appSettings.fullScreenLeftRuler = !appSettings.fullScreenLeftRuler;
		} else {
			appSettings.setHorizontalRulerVisible(
				!appSettings.isHorizontalRulerVisible());
			// Reads the setting back after the setter, so the window is given the value actually
			// stored.
			visible = appSettings.isHorizontalRulerVisible();
		}

		window.setRulerVisible(visible);
	}

	public int getState(EditorWindow window) {
		int state = super.getState(window);
		
		if (!isEnabled(state)) {
			return 0;
		}
		
		EditContext context = window.getDocumentHolder().getSession().getEditContext();
		ContentType ct = context.getContentType();
		// Content types A, B and G disable the ruler action entirely.
		if (ContentType.TYPE_A.equals(ct)
			|| ContentType.TYPE_B.equals(ct)
			|| ContentType.TYPE_G.equals(ct)) {
			return 0;
		}
		
		// The checked bit comes from isRulerShown: with rulers shown the state is 1 | 2 = 3,
		// otherwise it is 1.
		boolean visible = window.getAppSettings().isRulerShown();
		
		state = 1;
		state |= (visible ? 2 : 0);
		
		return state;
	}
}
