/*
 * Forwards the field-switch command to the action registered under "FieldSwitch" in the focused
 * window's edit context.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class FieldSwitch extends EditorAction {    
    public void actionPerformed(ActionEvent e) {
        EditContext eh = getFocusedWindow(e).getSession().getContext();
        ActionRegistry actionRegistry = (ActionRegistry) eh.getActionRegistry();
        
        // Take the Action from ActionRegistry
        Action action = actionRegistry.getAction("FieldSwitch");
        
        // The edit context is the event source, which is how the registered action receives the
        // context it works on.
        action.actionPerformed( new ActionEvent(eh, ActionEvent.ACTION_PERFORMED, "FieldSwitch") );
    }
}
