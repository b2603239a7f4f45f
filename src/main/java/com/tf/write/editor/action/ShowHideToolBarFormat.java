/*
 * Toggles toolbar 2 for ribbon, full-screen or normal display, and reports the current mode's flag
 * through bit 2 of getState.
 */
package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

/**
 * 
 *         Editor action of Formatting Toolbar Show/Hide
 */
public class ShowHideToolBarFormat extends EditorAction {
	public void actionPerformed(ActionEvent e) {
		EditorWindow window = getEditorWindow(e);
		if (window == null) {
			return;
		}

		AppSettings appSettings = window.getAppSettings();
		boolean visible;

		// Ribbon mode takes precedence over full screen, matching the order getState checks.
		if (AppSettings.ribbonMode) {
			appSettings.formatToolBarRibbon = visible =
				!appSettings.formatToolBarRibbon;
		} else if (AppSettings.fullScreenMode) {
			appSettings.fullScreenToolBar2 = visible = !appSettings.fullScreenToolBar2;
		} else {
			// The new visibility is the negation of formatToolBarLegacy and is copied into
			// normalToolBar2 as well.
			appSettings.formatToolBarLegacy = appSettings.normalToolBar2 = visible =
				!appSettings.formatToolBarLegacy;
		}
		window.setToolBarVisible(2, visible);
	}
	
	public int getState(EditorWindow window) {
		int state = 1;
		AppSettings appSettings = window.getAppSettings();
		// Always enabled; for example, in ribbon mode with formatToolBarRibbon set the state is 1
		// | 2 = 3.
		state |= ((AppSettings.ribbonMode
			? appSettings.formatToolBarRibbon
			: AppSettings.fullScreenMode ? appSettings.fullScreenToolBar2 : appSettings.formatToolBarLegacy)
			? 2 : 0);

		return state;
	}
}
