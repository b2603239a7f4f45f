/*
 * Toggles italic on the selection through the registered "CharItalic" action. getState reports
 * availability together with whether the selection is already italic.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class CharItalic extends EditorAction{

	public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getState(getEditor(e)))) return;
        
        EditContext context = getDocumentPanel(e).getEditorView().getEditContext();
        ActionRegistry registry = (ActionRegistry) context.getHandler();
        // The forwarded event's source is the edit context, which the registry action uses as its
        // target.
        registry.getAction("CharItalic").actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "ItaliceAction"));
	}

	public int getState(EditorWindow editor){
        if(!isEnabledState(super.getState(editor))) return 0;
        
        EditContext context = editor.getDocumentPanel().getEditorView().getEditContext();
        if(context.getEditMode() == EditContext.EDIT_LOCKED || context.getEditMode() == EditContext.EDIT_OBJECT) return 0;
        
        // The value is 1 when the action is available and 3 when the selection is also italic.
        // Locked or object mode returns 0 before this point.
        int flag = 1 | (editor.getSelectionInfo().getCharFormat().isItalic() ? 2 : 0);
	    
	    return flag;
	}
	

    /**
     * Flags this command as a formatting action.
     */
    public boolean isFormatAction(){

        return true;
    }

}
