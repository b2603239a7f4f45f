/*
 * Opens the form dialog for the window the event came from.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.FormDialog;

import java.awt.event.ActionEvent;

public class Form extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		FormDialog.showDialog(getWindow(e));
	}
}
