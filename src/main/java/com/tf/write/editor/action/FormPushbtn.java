/*
 * Opens the form push-button dialog for the window the event came from.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.FormPushButtonDialog;

import java.awt.event.ActionEvent;

public class FormPushbtn extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		FormPushButtonDialog.open(getWindow(e));
	}
}
