/*
 * Opens the form-image dialog for the window the event came from.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.FormImageDialog;

import java.awt.event.ActionEvent;

public class FormImage extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		FormImageDialog.showDialog(getWindow(e));
	}
}
