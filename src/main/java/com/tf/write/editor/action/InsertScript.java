package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.InsertScriptDialog;

import java.awt.event.ActionEvent;

/**
 * Opens the dialog for inserting a script on the current position.
 */
public class InsertScript extends EditorAction {
	/**
	 * Opens the script dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		InsertScriptDialog.showDialog(getEditorWindow(e));
	}
}
