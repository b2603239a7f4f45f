package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.InsertPageNumberDialog;
import com.tf.write.model.ContentType;

import java.awt.event.ActionEvent;

/**
 * Opens a InsertPageNumFrame dialog.
 * This dialog create the page number field.
 * 
 */
public class InsertPageNumberFrame extends EditorAction {
	/**
	 * Invoked by tho window's menu or button to insert a field.
	 */
	public void actionPerformed(ActionEvent evt) {

		if(!hasEnabledFlag(isEnabled(getEditorWindow(evt)))) {
			return;
		}
		
		EditorWindow editorWindow = getEditorWindow(evt);

		InsertPageNumberDialog.showDialog(editorWindow);
	}
	
	/**
	 * Disabled for macro-enabled documents and for both kinds of template; enabled otherwise.
	 */
	public int isEnabled(EditorWindow editorWindow) {
		if(!hasEnabledFlag(super.isEnabled(editorWindow))) {
			return 0;
		}
		
		ContentType curDocType = editorWindow.getLogic().getModel().getEditContext().getDocumentType();
		// Uses equals on the constants so a null document type simply leaves the action enabled.
		if( ContentType.MACRO_ENABLED_DOCUMENT.equals(curDocType) ||
			ContentType.TEMPLATE.equals(curDocType) ||
			ContentType.MACRO_ENABLED_TEMPLATE.equals(curDocType) ){
			return 0;
		}
		
		return 1;
	}
}
