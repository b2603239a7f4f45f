/*
 * Refreshes a table of contents by chaining two actions on the same edit context. GoToTOC runs
 * first, and FieldUpdate runs only when GoToTOC reports that it found a TOC. The action is enabled
 * only when the content at the caret is a TOC and the edit mode is neither object nor locked.
 */
package com.tf.write.editor.action;

import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class UpdateTOC extends EditorAction {

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The state is checked again here, so a shortcut or a stale menu item cannot run the
        // action while it is disabled.
        if (!isEnabled(getState(getEditorWindow(e)))) {
            return;
        }
        EditContext context = getEditContext(e);
        GoToTOC action = new GoToTOC();
        ActionEvent tmpEvent = new ActionEvent(context,
                ActionEvent.ACTION_PERFORMED, "GoToTOC");
        action.actionPerformed(tmpEvent);

        // FieldUpdate is skipped when GoToTOC found no TOC.
        if (action.getTocFound()) {
            FieldUpdate action2 = new FieldUpdate();
            tmpEvent = new ActionEvent(context, ActionEvent.ACTION_PERFORMED,
                    "FieldUpdate");
            action2.actionPerformed(tmpEvent);
        }
    }

    public int getState(EditorWindow window) {
        if (!isEnabled(super.getState(window))) {
            return 0;
        }
        DocumentSession session = window.getDocumentManager().getSession();
        EditContext context = session.getEditContext();
        ContentType type = context.getContentType();
        if (ContentType.TOC.equals(type)) {
            // Returns 0 while an object is edited or the content is locked, and 1 otherwise.
            return context.getEditMode() == EditContext.EDIT_OBJECT
                    || context.getEditMode() == EditContext.EDIT_LOCKED ? 0
                    : 1;
        }

        return 0;
    }

}
