/*
 * Makes the selected table's columns equal width by forwarding to the registered "TableEqualWidth"
 * action. It is enabled only when the caret is inside a table and the context is neither locked
 * nor in object mode.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class AutoSetCol extends EditorAction{

	public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getState(getEditor(e)))) return;
        
        EditContext context = getDocumentPanel(e).getEditorView().getEditContext();
        // The context's handler must be an ActionRegistry; the cast fails otherwise.
        ActionRegistry registry = (ActionRegistry) context.getHandler();
        registry.getAction("TableEqualWidth").actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "TableEqualWidth"));
	}

	public int getState(EditorWindow editor){
        if(!isEnabledState(super.getState(editor))) return 0;
        
        EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
        if(context.getEditMode() == EditContext.EDIT_LOCKED || context.getEditMode() == EditContext.EDIT_OBJECT) return 0;
        // Outside a table the result is 0, which also makes actionPerformed return early.
        if(editor.getSelectionInfo().getTableInfo().isInTable()) return 1;
        
	    return 0;
	}
}
