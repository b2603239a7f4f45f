/*
 * Deletes the table column at the caret by passing a "DeleteColumn" event to the registry action
 * of the same name, with the session's edit context as the event source. getEnabledState allows
 * this only outside locked and object edit modes, and when the caret info reports both row and
 * column as selectable; actionPerformed rechecks it first.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * Table Delete Column related menu action.
 *
 */

public class DeleteColumn extends EditorAction {

	/**
	 * Forwards to the registry's DeleteColumn action.
	 */
	public void actionPerformed(ActionEvent evt) {
		
        if(!isAvailable(getEnabledState(getEditorWindow(evt)))) {
            return;
        }
        
		final EditContext context = getDocumentHolder(evt).getSession().getEditContext();
		final ActionRegistry registry = (ActionRegistry) context.getActionRegistry();
    	
		// The edit context is the event source, so the registry action works on this document's
		// context.
		ActionEvent actionEvt = new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "DeleteColumn");
		registry.getAction("DeleteColumn").actionPerformed(actionEvt);
    	
	}
	
    public int getEnabledState(EditorWindow window) {
        
        if (!isAvailable(super.getEnabledState(window))) {
            return 0;
        }
        
		EditContext context = window.getDocumentHolder().getSession().getEditContext();
		
		if(context.getMode() == EditContext.EDIT_LOCKED || context.getMode() == EditContext.EDIT_OBJECT) {
		
		    return 0;
		    
		}
		
		// Both row and column selection are required, as for DeleteCell and DeleteTable.
		if(window.getViewState().getCaretInfo().isRowSelectable() && window.getViewState().getCaretInfo().isColumnSelectable()) {
		    
			return 1;
		}
		
        return 0;
    }
}
