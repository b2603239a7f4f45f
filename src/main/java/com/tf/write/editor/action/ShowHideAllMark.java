/*
 * Toggles the static show-all-marks flag shared by every window and refreshes all open documents.
 * getState reports 1, plus bit 2 while all marks are shown, for example 3 when they are visible.
 */
package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

public class ShowHideAllMark extends EditorAction {
	
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled(getState(getEditorWindow(e))))  return;
		AppSettings.showAllMarks = !AppSettings.showAllMarks;
		getEditorWindow(e);
		DocumentOpener2.refreshAll();
	}
	
	@Override
	public int getState(EditorWindow window) {
		if (!isEnabled(super.getState(window))) {
			return 0;
		}
		
		int state = 0;
		state |= 1;
		state |= AppSettings.showAllMarks ? 2 : 0; 
		
		return state;
	}
}
