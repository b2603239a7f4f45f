/*
 * Toggles the status bar and keeps separate visibility flags for full-screen and normal display;
 * getState reports the flag for the current display.
 */
package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

public class ShowHideStatusBar extends EditorAction {

	public void actionPerformed(ActionEvent e) {
		EditorWindow window = getEditorWindow(e);
		// Without a window there is nothing to toggle.
		if (window == null) {
			return;
		}

		AppSettings appSettings = window.getAppSettings();
		if (AppSettings.fullScreenMode) {
			// Flips only the full-screen flag and returns, leaving the normal-mode flag untouched.
			window.setStatusBarVisible(appSettings.fullScreenStatusBar = !appSettings.fullScreenStatusBar);
			return;
		}
		appSettings.statusBarVisible = !appSettings.statusBarVisible;
		window.setStatusBarVisible(appSettings.statusBarVisible);
	}

	/**
	 * Always enabled; bit 2 is set while the status bar of the current arrangement, normal or
	 * full screen, shows.
	 */
	public int getState(EditorWindow window) {
		AppSettings appSettings = window.getAppSettings();
		return 1 | ((AppSettings.fullScreenMode ? appSettings.fullScreenStatusBar : appSettings.statusBarVisible) ? 2 : 0);
	}

}
