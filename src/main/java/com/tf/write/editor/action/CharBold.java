/*
 * Toggles bold on the selection by forwarding to the registered "CharBold" action. getState
 * reports both availability and whether the current selection is already bold.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class CharBold extends EditorAction{

	public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getState(getEditor(e)))) return;
        
        EditContext context = getDocumentPanel(e).getEditorView().getEditContext();
        ActionRegistry registry = (ActionRegistry) context.getHandler();
        // The context is the event source, so the registry action formats this document's
        // selection.
        registry.getAction("CharBold").actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "BoldAction"));
	}

	public int getState(EditorWindow editor){
        if(!isEnabledState(super.getState(editor))) return 0;
        
        EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
        if(context.getEditMode() == EditContext.EDIT_LOCKED || context.getEditMode() == EditContext.EDIT_OBJECT) return 0;
        
        // 1 is the base value for an available action, and 2 is added when the selection's
        // character format is bold. Bold text gives 3 and plain text gives 1.
        int flag = 1 | (editor.getSelectionInfo().getCharFormat().isBold() ? 2 : 0);
	    
	    return flag;
	}

    /**
     * Marks this as a formatting command in the EditorAction contract.
     */
    public boolean isFormatAction(){

        return true;
    }
}
