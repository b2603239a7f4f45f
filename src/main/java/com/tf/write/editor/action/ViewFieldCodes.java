package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldSwitchAction;

import java.awt.event.ActionEvent;

public class ViewFieldCodes extends EditorAction {

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled(getState(getEditorWindow(e)))) {
            return;
        }
        // Reads the edit context from the document session, not from the event source.
        EditContext context = getDocumentManager(e).getSession()
                .getEditContext();
        ActionRegistry ctx = (ActionRegistry) context.getContext();
        FieldSwitchAction action = (FieldSwitchAction) ctx
                .getAction("FieldSwitch");
        // Flags 0 on the root element apply the switch to the whole document.
        action.setFlags(0, context.getDocument().getRootElement());
        ActionEvent tmpEvent = new ActionEvent(context,
                ActionEvent.ACTION_PERFORMED, "FieldSwitch");
        action.actionPerformed(tmpEvent);
    }
}
