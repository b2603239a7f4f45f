package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

/**
 * Flips the status bar setting and applies it to the window; a null window is ignored.
 */
public class ShowHideStatusBar extends EditorAction {

	public void actionPerformed(ActionEvent e) {
		EditorWindow window = getEditorWindow(e);
		if (window == null) {
			return;
		}

		AppSettings appSettings = window.getAppSettings();
		appSettings.statusBarVisible = !appSettings.statusBarVisible;
		window.setStatusBarVisible(appSettings.statusBarVisible);
	}

}
