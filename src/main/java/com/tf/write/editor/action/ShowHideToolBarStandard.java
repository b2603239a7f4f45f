/*
 * Toggles toolbar 0 with a separate setting for ribbon, full-screen and normal display; getState
 * returns 1, adding bit 2 while the current mode's toolbar is shown.
 */
package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

/**
 * 
 *         Editor action of Standard Toolbar Show/Hide
 */
public class ShowHideToolBarStandard extends EditorAction {
	public void actionPerformed(ActionEvent e) {
		EditorWindow window = getEditorWindow(e);
		if (window == null) {
			return;
		}

		AppSettings appSettings = window.getAppSettings();
		boolean visible;

		// Ribbon mode is tested first here and in getState, so a ribbon window never consults the
		// full-screen flag.
		if (AppSettings.ribbonMode) {
			appSettings.standardToolBarRibbon = visible =
				!appSettings.standardToolBarRibbon;
		} else if (AppSettings.fullScreenMode) {
			appSettings.fullScreenToolBarTop = visible = !appSettings.fullScreenToolBarTop;
		} else {
			// Normal mode flips standardToolBarLegacy and copies the same value into
			// normalToolBarTop.
			appSettings.standardToolBarLegacy = appSettings.normalToolBarTop = visible =
				!appSettings.standardToolBarLegacy;
		}
		window.setToolBarVisible(0, visible);
	}
	public int getState(EditorWindow window) {
		int state = 1;
		AppSettings appSettings = window.getAppSettings();
		// For example, a full-screen window with fullScreenToolBarTop set reports 1 | 2 = 3.
		state |= ((AppSettings.ribbonMode
			? appSettings.standardToolBarRibbon
			: AppSettings.fullScreenMode ? appSettings.fullScreenToolBarTop : appSettings.standardToolBarLegacy)
			? 2 : 0);

		return state;
	}
}
