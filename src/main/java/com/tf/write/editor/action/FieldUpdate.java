/*
 * Forwards the field-update command to the registry's "FieldUpdate" action, after giving that
 * action the window it should work in.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class FieldUpdate extends EditorAction {
    
    public void actionPerformed(ActionEvent e) {
        EditContext eh = getFocusedWindow(e).getSession().getContext();
        ActionRegistry actionRegistry = (ActionRegistry) eh.getActionRegistry();
        
        
        // Take the Action from ActionRegistry
        Action action = actionRegistry.getAction("FieldUpdate");
        ActionEvent event = new ActionEvent(eh, ActionEvent.ACTION_PERFORMED, "FieldUpdate");
        // The cast requires a FieldUpdateAction under this key. The window comes from getWindow,
        // while the context comes from getFocusedWindow.
        FieldUpdateAction fieldUpdateAction = (FieldUpdateAction)action;
        fieldUpdateAction.setWindow(getWindow(e));        
        // setWindow has already run at this point, so the action sees the current window.
        action.actionPerformed( event );
    }
}
