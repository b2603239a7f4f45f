/*
 * Selects the whole document by forwarding to the edit context's registered "SelectAll" action,
 * but only when the action's state reports it enabled.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SelectAll extends EditorAction {

    public SelectAll() {
        super();
    }
    public void actionPerformed(ActionEvent ae) {
        if (!isEnabled(getState(getEditorWindow(ae)))) {
            return;
        }
        EditContext context = getDocumentHolder(ae).getSession().getEditContext();

        ActionRegistry registry = (ActionRegistry)context.getOwner();
        Action selectAllAction = registry.getAction("SelectAll");

        selectAllAction.actionPerformed(new ActionEvent(context,
                ActionEvent.ACTION_PERFORMED, "SelectAll"));
    }
    
    /**
     * Returns the base EditorAction state unchanged, so enabling follows the generic rules.
     */
    public int getState(EditorWindow window) {
    	int state = super.getState(window);
    	
    	return state;
    }
}
