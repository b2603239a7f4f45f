/*
 * Moves the caret between body text and note text. Inside a footnote or endnote, the caret goes to
 * the offset just before that note's start. In body text it goes to the next footnote or endnote
 * after the caret, and the user picks the kind when both exist. getState disables the action in
 * text boxes and when the layout has neither kind.
 */
package com.tf.write.editor.action;

import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.ViewFootnotesDialog;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class ViewFootnotes extends EditorAction {
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled(getState(getEditorWindow(e)))) {
            return;
        }
        final EditContext context = getEditContext(e);
        final XMLDocument xmlDocument = context.getDocument();
        // -1 stands for "no target", and the selection is then left as it was.
        int actionEnd = -1;
        if (context.getContentType() == ContentType.FOOTNOTE) {
            // For example, a footnote starting at 120 puts the caret at 119.
            actionEnd = xmlDocument.findFootnote(context.getCaretPosition()).getStart() - 1;
        } else if (context.getContentType() == ContentType.ENDNOTE) {
            actionEnd = xmlDocument.findEndnote(context.getCaretPosition()).getStart() - 1;
        } else {
            boolean hasFoot = context.getLayout().hasFootnotes();
            boolean hasEnd = context.getLayout().hasEndnotes();
            // A layout with neither notes nor endnotes leaves the caret where it is.
            if (hasFoot == false && hasEnd == false)
                return;

            // The user is asked only when both kinds exist. A true result picks footnotes and a
            // false result picks endnotes.
            if (hasFoot && hasEnd) {
                hasFoot = ViewFootnotesDialog.showFootnoteDialog(this
                        .getEditorWindow(e));
            }
            if (hasFoot) {
                actionEnd = context.getLayout().findNextFootnote(
                        context.getCaretPosition());
            } else {// hasEnd is true.
                actionEnd = context.getLayout().findNextEndnote(
                        context.getCaretPosition());
            }
        }
        // Setting start and end to the same offset collapses the selection to a caret there.
        if (actionEnd > -1) {
            context.setSelectionStart(actionEnd);
            context.setSelectionEnd(actionEnd);
        }
    }

    /**
     * @see com.tf.write.EditorAction#getState(EditorWindow)
     */
    public int getState(EditorWindow window) {
        if (!isEnabled(super.getState(window))) {
            return 0;
        }
        DocumentSession session = window.getDocumentManager().getSession();
        EditContext context = session.getEditContext();
        ContentType type = context.getContentType();
        // Disabled in text boxes; otherwise enabled only when the layout has footnotes or
        // endnotes.
        if (ContentType.TEXT_BOX.equals(type)) {
            return 0;
        }
        if ((context.getLayout().hasFootnotes())
                || (context.getLayout().hasEndnotes())) {
            return 1;
        }
        return 0;
    }
}
