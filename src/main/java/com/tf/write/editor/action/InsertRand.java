/*
 * Opens the field dialog for the editor window with the Rand field already chosen.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.field.FieldDialog;

import java.awt.event.ActionEvent;

/**
 * Inserts a RAND field.
 */
public class InsertRand extends EditorAction {
	public void actionPerformed(ActionEvent e) {
		FieldDialog.showDialogWithField(getEditorWindow(e), "Rand");
	} 	
}
