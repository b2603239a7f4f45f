/*
 * Looks up the registered "TextBoxHorizontal" action and prepares it through its TextBoxInserter
 * interface with the vertical flag, the document name and a fixed rectangle. It then fires that
 * action with a new event whose source is the edit context.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.TextBoxInserter;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;

public class TextBoxVertical extends EditorAction {
    public void actionPerformed(ActionEvent e) {
        final Object parent = getEditContext(e);
        // Both casts assume that the event's edit context holds an ActionRegistry as its context.
        final ActionRegistry context = (ActionRegistry) ((EditContext) parent).getContext();
        final Action action = context.getAction("TextBoxHorizontal");
        final ActionEvent event = new ActionEvent((EditContext) parent,
                ActionEvent.ACTION_PERFORMED, "TextBoxInsertAction");
        final EditorWindow editor = getEditorWindow(e);
        final String filePath = editor.getDocumentInfo().getName();
        ((TextBoxInserter) action).insert(true, filePath, new Rectangle(
                200, 400, 600, 800));
        // insert runs before actionPerformed, so the action fires with these settings already in
        // place: x 200, y 400, width 600 and height 800.
        action.actionPerformed(event);
    }
}
