package com.tf.write.editor.action;

import com.tf.write.model.EditContext;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.FieldDateAction;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action to start insert date field.
 */
public class InsertDate extends EditorAction
{
    /**
     * Called when an AbstractButton is pressed.
     * 
     * @param e
     *            AWT action event describing the action performed.
     */
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        EditContext ec = getFocusedWindow(e).getEditor().getEditContext();
        ActionRegistry actionReg = (ActionRegistry) ec.getActions();
        Action action = actionReg.getAction("InsertFieldDate");
        ActionEvent e2 = new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "InsertFieldDate");
        ((FieldDateAction) action).setWindow(getWindow(e));
        // Inserting the date field is done by the "InsertFieldDate" action, with the edit context
        // as the event source.
        action.actionPerformed(e2);
    }
}
