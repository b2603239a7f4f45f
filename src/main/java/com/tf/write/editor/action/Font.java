/*
 * Opens the font dialog, but only when getState allows it.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.viewer.ui.dlg.FontDialog;

import java.awt.event.ActionEvent;

public class Font extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		if (!isEnabled(getState(getWindow(e)))) return;
		
		FontDialog.show(getWindow(e));
	}

	@Override
	public int getState(EditorWindow window) {
		int res = super.getState(window);
		// A disabled base state returns 0 before the style lookup, so the lookup happens only for
		// an enabled window.
		if (!isEnabled(res)) return 0;
		
		// disabled for style types 9 and 10
		int styleType = window.getMainPanel().getSession().getContext().getCurrentStyle().getType();
		// For example, style type 9 gives 0, and style type 3 gives 1.
		if (styleType == 9 || styleType == 10) {
			return 0;
		}
		
		return 1;
	}
}
