package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.field.FieldDialog;

import java.awt.event.ActionEvent;

/**
 * Inserts a field on the editor.
 */
public class InsertField extends EditorAction {
    /**
     * Invoked by tho window's menu or button to insert a field.
     */
    public void actionPerformed(ActionEvent e) {
		// Skips the dialog when the action is disabled.
		if(!hasEnabledFlag(isEnabled(getEditorWindow(e)))) {
			return;
		}

        FieldDialog.showDialog(getEditorWindow(e));
    }

	/**
	 * Same view-type gate as InsertDateTime: only types 0, 1, 2 and 8 enable it.
	 */
	public int isEnabled(EditorWindow editorWindow) {
		if(!hasEnabledFlag(super.isEnabled(editorWindow))) {
			return 0;
		}
		
		int curView = editorWindow.getLogic().getModel().getEditContext().getEditModel().getViewType();
		
		if(curView != 8
				&& curView != 1
				&& curView != 0
				&& curView != 2) {
			return 0;
		}else{
			return 1;
		}
	}
}
