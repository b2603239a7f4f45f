/*
 * Opens the form radio-button dialog for the window the event came from.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.FormRadioButtonDialog;

import java.awt.event.ActionEvent;

public class FormRadiobtn extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		FormRadioButtonDialog.open(getWindow(e));
	}
}
