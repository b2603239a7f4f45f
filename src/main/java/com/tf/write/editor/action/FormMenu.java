/*
 * Opens the form-menu dialog for the window the event came from.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.FormMenuDialog;

import java.awt.event.ActionEvent;

public class FormMenu extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		FormMenuDialog.open(getWindow(e));
	}
}
