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
	 * In ribbon mode the horizontal ruler setting is toggled, otherwise the vertical one; the
	 * window then follows that result.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled(getState(getEditorWindow(e)))) {
			return;
		}
		EditorWindow window = getEditorWindow(e);
		AppSettings appSettings = window.getAppSettings();
		boolean visible;

		if (AppSettings.ribbonMode) {
			appSettings.setHorizontalRulerVisible(
				!appSettings.isHorizontalRulerVisible());
			visible = appSettings.isHorizontalRulerVisible();
		} else {
			appSettings.setVerticalRulerVisible(
				!appSettings.isVerticalRulerVisible());
			visible = appSettings.isVerticalRulerVisible();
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
		// The ruler is disabled for content types A, B and G.
		if (ContentType.TYPE_A.equals(ct)
			|| ContentType.TYPE_B.equals(ct)
			|| ContentType.TYPE_G.equals(ct)) {
			return 0;
		}
		
		boolean visible = AppSettings.ribbonMode
			? window.getAppSettings().isHorizontalRulerVisible()
			: window.getAppSettings().isVerticalRulerVisible();
		
		// The base state is replaced here: 1 means enabled and bit 2 means the ruler is visible.
		state = 1;
		state |= (visible ? 2 : 0);
		
		return state;
	}
}
