/*
 * Selects a table cell by forwarding to the registry's "SelectCell" action. getState gates this,
 * and the action reports itself as toggleable.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SelectCell extends EditorAction {

    public SelectCell() {
        super();
    }
    public void actionPerformed(ActionEvent ae) {
        if(!isEnabled(getState(getEditorWindow(ae)))){
            return;
        }

        EditContext context = getEditContext(ae);
        ActionRegistry registry = (ActionRegistry)context.getOwner();
        Action selectCellAction = registry.getAction("SelectCell");
        selectCellAction.actionPerformed(new ActionEvent(context,
                ActionEvent.ACTION_PERFORMED, "select table cell"));

    }
    
    @Override
    public int getState(EditorWindow window) {
    	// Returns 0 as soon as the base state is disabled, before the edit context is read.
    	if (!isEnabled(super.getState(window))) {
    		return 0;
    	}

    	EditContext context = window.getDocumentHolder().getSession().getEditContext();
    	// Locked content and object editing both disable cell selection.
    	if (context.getCurrentType() == EditContext.EDIT_LOCKED
    		|| context.getCurrentType() == EditContext.EDIT_OBJECT) {
    		return 0;
    	}

    	// Otherwise the state is 1 only when a selection exists and is active; bit 2 is never set,
    	// so the state is only 0 or 1.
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
