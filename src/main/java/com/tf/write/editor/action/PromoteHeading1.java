/*
 * Runs the document's registered "PromoteHeading1" action at the caret, then queues selection and
 * view updates on the event thread. It is enabled only for outline or master-document content, and
 * only when the selection is neither an object selection nor a locked one.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.ContentType;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class PromoteHeading1 extends EditorAction {
    
    public void actionPerformed(ActionEvent e) {
        if (this.isEnabledState(this.getEnableState(this.getEditorWindow(e)))) {
            final EditContext view = getEditContext(e);
            final ActionRegistry document = (ActionRegistry) view.getActionContext();
            // A missing action context triggers a debug assertion in debug builds and otherwise
            // returns silently.
            if (document == null) {
                if (DebugLog.DEBUG) {
                    DebugLog.check(false);
                }
                return;
            }

            ActionEvent ae = new ActionEvent(view, ActionEvent.ACTION_FIRST,
                "PromoteHeading1");
            document.getAction("PromoteHeading1").actionPerformed(ae);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ((DocumentContext) document).getSelectionUpdater().update(view);
                    ((DocumentContext) document).getViewUpdater().update(view);
                }});
                
        }
    }


    public int getEnableState(EditorWindow window) {
        if (!isEnabledState(super.getEnableState(window))) {
            return 0;
        }

        EditContext editor = window.getEditorPane().getDocumentSession().getEditContext();
        ContentType type = editor.getContentKind();
        
        
        if (ContentType.OUTLINE.equals(type) ||
                ContentType.MASTER_DOCUMENT.equals(type)) {

            // A shape or locked selection disables the action even inside an outline.
            if (editor.getSelectionType() != EditContext.EDIT_OBJECT &&
                    editor.getSelectionType() != EditContext.EDIT_LOCKED) {

                return 1;
            }
        }
        return 0;
    }
}
