/*
 * Inserts a column break through the registered "ColumnBreak" action of the current edit context,
 * without an enable check.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class ColumnBreak extends EditorAction{

    public void actionPerformed(ActionEvent e){
        EditContext context = getDocumentPanel(e).getEditorView().getEditContext();
        ActionRegistry registry = (ActionRegistry) context.getHandler();
        // The handler must be an ActionRegistry that has "ColumnBreak" registered.
        registry.getAction("ColumnBreak").actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "ColumnBreakAction"));
    }
}
