/*
 * Inserts a page break by passing the event to the model's "PageBreak" action, without consulting
 * getActionState first.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class PageBreak extends EditorAction {
    public void actionPerformed(ActionEvent e) {
        EditContext target = getDocumentPane(e).getEditor().getContext();
        ActionRegistry ar = (ActionRegistry) target.getModel();
        // The edit context is the event source, so the break goes in at that context's position.
        ar.getAction("PageBreak").actionPerformed(
                new ActionEvent(target, ActionEvent.ACTION_FIRST, "PageBreakAction"));
    }
}
