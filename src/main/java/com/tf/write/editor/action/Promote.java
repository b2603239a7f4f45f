/*
 * Promotes the outline level at the caret, and is enabled only for outline content. When the caret
 * is in a list whose attributes mark it as indented, the work goes to a new DecreaseIndent action.
 * Otherwise the document's registered "Promote" action runs, and selection and view updates are
 * queued on the event thread. The action registry is cast to DocumentContext for those updates, so
 * both roles must be the same object.
 */
package com.tf.write.editor.action;

import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.ContentType;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class Promote extends EditorAction {
    
    public void actionPerformed(ActionEvent e) {
        if (this.isEnabledState(this.getEnableState(this.getEditorWindow(e)))) {
            final EditContext view = getEditContext(e);
            final ActionRegistry document = (ActionRegistry) view.getActionContext();
            // With no action context, debug builds raise an assertion failure and other builds
            // just return.
            if (document == null) {
                if (DebugLog.DEBUG) {
                    DebugLog.check(false);
                }
                return;
            }
            
            XMLDocument doc = view.getModelDocument();
            final Element listElement = doc.getElement(view.getCaretOffset(), XML.Tag.LIST);

            if (listElement != null &&
                    ElementUtil.isIndentedList(listElement.getAttributes())) {
                // A new DecreaseIndent gets an event whose source is the view, not the original
                // event source.
                ActionEvent ae =
                    new ActionEvent(view, ActionEvent.ACTION_FIRST,
                    "DecreaseIndent");
                (new DecreaseIndent()).actionPerformed(ae);
            } else {
                ActionEvent ae =
                    new ActionEvent(view, ActionEvent.ACTION_FIRST,
                    "Promote");
                document.getAction("Promote").actionPerformed(ae);
                // The updates run after the events already pending, once the Promote action has
                // changed the model.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ((DocumentContext) document).getSelectionUpdater().update(view);
                        ((DocumentContext) document).getViewUpdater().update(view);
                    }});
            }
        }
    }


    public int getEnableState(EditorWindow window) {
        if (!isEnabledState(super.getEnableState(window))) {
            return 0;
        }
        DocumentSession doc = window.getEditorPane().getDocumentSession();
        ContentType type = doc.getEditContext().getContentKind();
        // Only outline content gives 1. Normal or master-document content gives 0.
        if (ContentType.OUTLINE.equals(type)) {
            return 1;
        }

        return 0;
    }
}
