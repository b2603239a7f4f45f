/*
 * Selects the whole table by forwarding to the registry's "SelectTable" action when getState
 * allows it; the action declares itself toggleable.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SelectTable extends EditorAction {

    public SelectTable() {
        super();
    }

    public void actionPerformed(ActionEvent ae) {
        if(!isEnabled(getState(getEditorWindow(ae)))){
            return;
        }

        EditContext context = getEditContext(ae);
        ActionRegistry registry = (ActionRegistry)context.getOwner();
        Action selectTableAction = registry.getAction("SelectTable");
        selectTableAction.actionPerformed(new ActionEvent(context,
                ActionEvent.ACTION_PERFORMED, "select table"));

    }
    
    @Override
    public int getState(EditorWindow window) {
    	// Stops with 0 if the base state is already disabled, before the edit context is read.
    	if (!isEnabled(super.getState(window))) {
    		return 0;
    	}
    	
    	EditContext context = window.getDocumentHolder().getSession().getEditContext();
    	// Returns 0 while the edit context is locked or editing an object.
    	if (context.getCurrentType() == EditContext.EDIT_LOCKED
    		|| context.getCurrentType() == EditContext.EDIT_OBJECT) {
    		return 0;
    	}
    	
    	// Otherwise an active, existing selection yields 1 and anything else yields 0; bit 2 is
    	// never set.
    	if (window.getEditState().getSelectionState().hasSelection()
    		&& window.getEditState().getSelectionState().isSelectionActive()) {
	    	return 1;
    	} else {
    		return 0;
    	}
    }
    
    @Override
    public boolean isToggleable() {
    	return true;
    }
}
