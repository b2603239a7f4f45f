package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.InsertPluginDialog;

import java.awt.event.ActionEvent;

/**
 * Opens the dialog for inserting a plugin on the current position.
 */
public class InsertPlugin extends EditorAction {
	/**
	 * Opens the plugin dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		InsertPluginDialog.showDialog(getEditorWindow(e));
	}
}
