/*
 * Shows or hides the picture toolbar view and records the choice in the ribbon or legacy flag.
 */
package com.tf.write.editor.action;

import com.tf.drawing.PictureToolBar;
import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

public class ShowHideToolBarPicture extends EditorAction {

	public void actionPerformed(ActionEvent e) {
		EditorWindow window = getEditorWindow(e);
		if (window == null) {
			return;
		}

		AppSettings appSettings = window.getAppSettings();
		PictureToolBar pictureView = window.getDrawingHost().getPictureView();
		
		// The new visibility comes from whether the view is on screen now, not from the stored
		// flag.
		boolean visible = !pictureView.isShowing();
		// There is no full-screen branch: only ribbon mode chooses between the two flags.
		if (AppSettings.ribbonMode) {
			appSettings.pictureToolBarRibbon = visible;
		} else {
			appSettings.pictureToolBarLegacy = visible;
		}
		pictureView.setVisible(visible);
	}
	
	@Override
	public boolean isToggleable() {
		return true;
	}

	public int getState(EditorWindow window) {
		int state = 1;
		AppSettings appSettings = window.getAppSettings();
		// Reads the stored flag for the current mode, so the check mark reflects the last recorded
		// choice.
		state |= ((AppSettings.ribbonMode ? appSettings.pictureToolBarRibbon
			: appSettings.pictureToolBarLegacy) ? 2 : 0);

		return state;
	}
}
