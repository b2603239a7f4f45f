/*
 * Opens the form text box dialog for the window the event came from.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.FormTextboxDialog;

import java.awt.event.ActionEvent;

public class FormTxtbox extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		FormTextboxDialog.open(getWindow(e));
	}
}
