/*
 * Deletes the table row at the caret by passing a "DeleteRow" event, sourced from the edit
 * context, to the registry action of that name. The action is enabled outside locked and object
 * edit modes whenever the caret info reports a selectable row; no column check is made.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class DeleteRow extends EditorAction {

	public void actionPerformed(ActionEvent evt) {
		
        // Rechecks the enabled state before forwarding, so a disabled action does nothing.
        if(!isAvailable(getEnabledState(getEditorWindow(evt)))) {
            return;
        }
        
		final EditContext context = getDocumentHolder(evt).getSession().getEditContext();
		final ActionRegistry registry = (ActionRegistry) context.getActionRegistry();
    	
		ActionEvent actionEvt = new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "DeleteRow");
		registry.getAction("DeleteRow").actionPerformed(actionEvt);
    	
	}
	
    public int getEnabledState(EditorWindow window) {
        
        if (!isAvailable(super.getEnabledState(window))) {
            return 0;
        }
        
		EditContext context = window.getDocumentHolder().getSession().getEditContext();
		
		if(context.getMode() == EditContext.EDIT_LOCKED || context.getMode() == EditContext.EDIT_OBJECT) {
		
		    return 0;
		    
		}
		
		// Unlike the column and table actions, only row selection is required here.
		if(window.getViewState().getCaretInfo().isRowSelectable()) {
			
			return 1;
		}
		
        return 0;
    }
}
