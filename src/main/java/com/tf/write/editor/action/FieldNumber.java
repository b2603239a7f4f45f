/*
 * Opens the field-number dialog, but only when getState reports the action as enabled.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.FieldNumberDialog;

import java.awt.event.ActionEvent;

public class FieldNumber extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		// Checking the state again here means a shortcut that fires while the menu item is
		// disabled does nothing.
		if (!isEnabled(getState(getWindow(e)))) return;

		FieldNumberDialog.showDialog(getWindow(e));
	}

    /** determine the status of 'Field' action: enable or disable */
	@Override
	public int getState(EditorWindow window) {
		// The base state is tested first, so the style-type test below runs only for an editable
		// window.
		if (!isEnabled(super.getState(window))) {
			return 0;
		}

        int res = 0;
		
		// enabled only for style types 0, 1, 2 and 8
		int styletype = window.getMainPanel().getSession().getContext().getCurrentStyle().getType();
		
		// For example, style type 2 gives 1 (enabled), and style type 9 gives 0.
		if(styletype == 8 || styletype == 1 || styletype == 0 || styletype == 2) {
		    res = 1;
		} else {
		    res = 0;
		}
		
		return res;
	}
}
