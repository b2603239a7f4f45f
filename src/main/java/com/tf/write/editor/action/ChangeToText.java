/*
 * Opens the convert-table-to-text dialog. It is offered only when the selection is a whole
 * selected table in an editable, non-object context.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.ChangeToTextDlg;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class ChangeToText extends EditorAction{

	public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getState(getEditor(e)))) return;
        
        ChangeToTextDlg.show(getEditor(e));
	}

	public int getState(EditorWindow editor){
        if(!isEnabledState(super.getState(editor))) return 0;
        
        EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
        if(context.getEditMode() == EditContext.EDIT_LOCKED || context.getEditMode() == EditContext.EDIT_OBJECT) return 0;
        
        // Being inside a table is not enough; the table itself must also be selected.
        if (editor.getSelectionInfo().getTableInfo().isInTable()
                && editor.getSelectionInfo().getTableInfo().isTableSelected()) return 1;
        
	    return 0;
	}
}
