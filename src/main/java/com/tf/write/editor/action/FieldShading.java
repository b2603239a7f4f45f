/*
 * Toggles the global field-shading setting from a checkable menu item, and then redraws every open
 * document so the change shows.
 */
package com.tf.write.editor.action;

import com.tf.common.control.CheckableMenuItem;
import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

public class FieldShading extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		if (!isEnabled(getState(getWindow(e)))) return;

		// The event source must be a CheckableMenuItem. Its new selection becomes the shared
		// setting.
		AppSettings.fieldShading = ((CheckableMenuItem) e.getSource()).isSelected();
		DocumentOpener2.refreshAll();
	}

	@Override
	public int getState(EditorWindow window) {
		if (!isEnabled(super.getState(window))) {
			return 0;
		}

		int res = 0;
		res |= 1;

		// Bit 1 means enabled and bit 2 means checked. With shading on, the result is 3.
		res |= (AppSettings.fieldShading) ? 2 : 0;
		return res;
	}
}
