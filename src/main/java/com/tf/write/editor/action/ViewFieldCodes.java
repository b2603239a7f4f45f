/*
 * Switches how fields show by giving the registered "FieldSwitch" action flags 0 and the
 * document's root element, then firing it with a new event. getState adds the CHECKED bit on top
 * of the base state.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldSwitchAction;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.FieldRange;

import java.awt.event.ActionEvent;
import java.util.List;

public class ViewFieldCodes extends EditorAction {

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled(getState(getEditorWindow(e)))) {
            return;
        }
        EditContext context = getDocumentManager(e).getSession()
                .getEditContext();
        // The casts assume the registry holds a FieldSwitchAction under "FieldSwitch".
        ActionRegistry ctx = (ActionRegistry) context.getContext();
        FieldSwitchAction action = (FieldSwitchAction) ctx
                .getAction("FieldSwitch");
        // setFlags is called before actionPerformed, so the action already holds flags 0 and the
        // root element when it runs.
        action.setFlags(0, context.getDocument().getRootElement());
        ActionEvent tmpEvent = new ActionEvent(context,
                ActionEvent.ACTION_PERFORMED, "FieldSwitch");
        action.actionPerformed(tmpEvent);
    }

    /** Checked while the document's first field shows its code, as the switch above goes by it. */
    public int getState(EditorWindow window) {
        int state = super.getState(window);
        if (!isEnabled(state)) return 0;
        XMLDocument doc = window.getEditContext().getDocument();
        List<FieldRange> fields = FieldEngine.findFields(doc);
        // A document with no fields keeps the base state. Otherwise CHECKED is OR-ed in, so an
        // enabled state of 1 becomes 1 | CHECKED.
        return !fields.isEmpty() && FieldEngine.isShowingCode(doc, fields.get(0)) ? state | CHECKED : state;
    }
}
