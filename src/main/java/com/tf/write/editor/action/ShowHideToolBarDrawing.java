/*
 * Toggles toolbar 5 with separate settings for ribbon, full-screen and normal modes; getState
 * reads the flag for the current mode.
 */
package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

/**
 * 
 *         Editor action of Drawing Toolbar Show/Hide
 */
public class ShowHideToolBarDrawing extends EditorAction {
	public void actionPerformed(ActionEvent e) {
		EditorWindow window = getEditorWindow(e);
		if (window == null) {
			return;
		}

		AppSettings appSettings = window.getAppSettings();
		boolean visible;

		// Ribbon mode is tested first, so it wins when full screen is also set; getState checks in
		// the same order.
		if (AppSettings.ribbonMode) {
			appSettings.drawingToolBarRibbon = visible =
				!appSettings.drawingToolBarRibbon;
		} else if (AppSettings.fullScreenMode) {
			// The chained assignment gives every field on its left the negated value, so the
			// command bar flag moves together with toolbar 5.
			appSettings.fullScreenToolBar5 = appSettings.fullScreenCommandBar = visible = !appSettings.fullScreenToolBar5;
		} else {
			// In normal mode three flags change together, but getState reads back only
			// drawingToolBarLegacy.
			appSettings.drawingToolBarLegacy = appSettings.normalToolBar5 = appSettings.normalCommandBar = visible =
				!appSettings.drawingToolBarLegacy;
		}
		window.setToolBarVisible(5, visible);
	}
	public int getState(EditorWindow window) {
		int state = 1;
		AppSettings appSettings = window.getAppSettings();
		state |= ((AppSettings.ribbonMode
			? appSettings.drawingToolBarRibbon
			: AppSettings.fullScreenMode ? appSettings.fullScreenToolBar5 : appSettings.drawingToolBarLegacy)
			? 2 : 0);

		return state;
	}
}
