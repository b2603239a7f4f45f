package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.UnknownTagDialog;

import java.awt.event.ActionEvent;

/**
 * Opens the dialog for inserting an unknown tag.
 */
public class InsertUnknownTag extends EditorAction {

	/**
	 * Opens the unknown tag dialog.
	 */
	public void actionPerformed(ActionEvent e) {	
		UnknownTagDialog.showDialog(getEditorWindow(e));
	}
}
