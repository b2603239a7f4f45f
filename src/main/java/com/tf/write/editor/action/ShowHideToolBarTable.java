/*
 * Toggles toolbar 3, keeping one visibility flag each for ribbon, full-screen and normal modes;
 * getState exposes the active mode's flag as bit 2.
 */
package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

/**
 * 
 *         Editor action of Table Toolbar Show/Hide
 */
public class ShowHideToolBarTable extends EditorAction {
	public void actionPerformed(ActionEvent e) {
		EditorWindow window = getEditorWindow(e);
		if (window == null) {
			return;
		}

		AppSettings appSettings = window.getAppSettings();
		boolean visible;

		// Ribbon mode is checked before full screen, the same order getState uses.
		if (AppSettings.ribbonMode) {
			appSettings.tableToolBarRibbon = visible =
				!appSettings.tableToolBarRibbon;
		} else if (AppSettings.fullScreenMode) {
			appSettings.fullScreenToolBar3 = visible = !appSettings.fullScreenToolBar3;
		} else {
			// In normal mode the negated tableToolBarLegacy value is written to normalToolBar3
			// too.
			appSettings.tableToolBarLegacy = appSettings.normalToolBar3 = visible =
				!appSettings.tableToolBarLegacy;
		}

		window.setToolBarVisible(3, visible);
	}
	
	public int getState(EditorWindow window) {
		int state = 1;
		AppSettings appSettings = window.getAppSettings();
		// Always enabled; the result is 3 when the current mode's flag is set and 1 otherwise.
		state |= ((AppSettings.ribbonMode
			? appSettings.tableToolBarRibbon
			: AppSettings.fullScreenMode ? appSettings.fullScreenToolBar3 : appSettings.tableToolBarLegacy)
			? 2 : 0);

		return state;
	}
}
