/*
 * Toggles toolbar 7, storing visibility per mode (ribbon, full screen or normal), and exposes the
 * current mode's flag as bit 2 of getState.
 */
package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

/**
 * 
 *         Editor action of Outlining Toolbar Show/Hide
 */
public class ShowHideToolBarOutlining extends EditorAction {

	public void actionPerformed(ActionEvent e) {
		EditorWindow window = getEditorWindow(e);
		if (window == null) {
			return;
		}

		AppSettings appSettings = window.getAppSettings();
		boolean visible;

		// Ribbon mode is checked before full screen here and in getState, so both read the same
		// flag.
		if (AppSettings.ribbonMode) {
			appSettings.outliningToolBarRibbon = visible =
				!appSettings.outliningToolBarRibbon;
		} else if (AppSettings.fullScreenMode) {
			appSettings.fullScreenToolBar7 = visible = !appSettings.fullScreenToolBar7;
		} else {
			// Normal mode negates outliningToolBarLegacy and mirrors the result into
			// normalToolBar7.
			appSettings.outliningToolBarLegacy = appSettings.normalToolBar7 = visible =
				!appSettings.outliningToolBarLegacy;
		}
		window.setToolBarVisible(7, visible);
	}

	public int getState(EditorWindow window) {
		int state = 1;
		AppSettings appSettings = window.getAppSettings();
		// Always enabled; the state is 3 when the current mode's flag is set and 1 otherwise.
		state |= ((AppSettings.ribbonMode
			? appSettings.outliningToolBarRibbon
			: AppSettings.fullScreenMode ? appSettings.fullScreenToolBar7 : appSettings.outliningToolBarLegacy)
			? 2 : 0);

		return state;
	}

}
