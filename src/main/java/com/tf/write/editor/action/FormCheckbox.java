/*
 * Opens the form-checkbox dialog for the window the event came from.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.FormCheckboxDialog;

import java.awt.event.ActionEvent;

public class FormCheckbox extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		FormCheckboxDialog.showDialog(getWindow(e));
	}
}
