/*
 * Opens the note options dialog for the footnote or endnote at the selection start.
 * actionPerformed classifies that position as a footnote or an endnote. It then reads that note's
 * numbering and format, takes the position from the document-wide note properties, and passes them
 * to NoteOptionDialog. getActionState allows the action only in main, footnote or endnote content,
 * and only when a selection does not cross from one note into another.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ContentType;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.NoteFormat;
import com.tf.write.model.NoteNumbering;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.NoteOptionDialog;

import java.awt.event.ActionEvent;

public class NoteOption extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        if (isEnabledState(getActionState(getEditorWindow(e))) == false)
            return;

        EditContext target = getEditContext(e);
        // All note lookups below use the selection start, so a selection is judged by where it
        // begins.
        XMLDocument d = target.getDocument();
        // 0: not in a note, 1: footnote, 2: endnote
        int noteType = 0;

        // Footnotes are tested first, so an offset that reports both kinds is handled as a
        // footnote.
        if (d.getFootnote(target.getSelectionStart()) != null) {
            noteType = 1;
        } else if (d.getEndnote(target.getSelectionStart()) != null) {
            noteType = 2;
        }

        // With the caret in neither kind of note, nothing is shown, even though getActionState can
        // return 1 for a collapsed caret in main text.
        if (noteType != 0) {
            Element note = d.getNote(target.getSelectionStart());
            NoteNumbering noteNumbering = ElementUtil.getNoteNumberingProperty(note.getAttributes()).getNumbering();
            NoteFormat noteFormat = ElementUtil.getNoteFormatProperty(note.getAttributes()).getFormat();
            // The note's own format object receives the position stored in the document properties
            // before the dialog sees it.
            noteFormat.setPosition(ElementUtil.getNoteFormatProperty(d.getDocumentProperties()).getPosition());

            // The separator flag is true when the first sub-document holds more than one element.
            boolean hasSeparator = (d.getSubDocument(0).getElementCount() > 1);

            NoteOptionDialog.show(getEditorWindow(e), noteNumbering, noteFormat, hasSeparator, noteType);
        }
    }

    public int getActionState(EditorWindow controller) {
        if (isEnabledState(super.getActionState(controller)) == false)
            return 0;

        EditContext target = controller.getDocumentPane().getEditor().getContext();

        ContentType contentType = target.getContentType();
        // Any other story, such as a comment or text box, gives state 0.
        if (!ContentType.MAIN.equals(contentType) && !ContentType.FOOTNOTE.equals(contentType)
                && !ContentType.ENDNOTE.equals(contentType)) {
            return 0;
        }

        XMLDocument doc = target.getDocument();
        int min = target.getSelectionStart();
        int max = target.getSelectionEnd();

        // A collapsed caret needs no spanning check.
        if (min == max)
            return 1;

        // a selection must not span more than one note
        Element footnote = doc.getFootnote(min);
        if (footnote != null) {
            // max - 1 is the last selected character, so a selection from 10 to 15 compares the
            // footnotes found at 10 and 14.
            if (footnote != doc.getFootnote(max - 1)) { return 0; }
            return 1;
        }

        Element endnote = doc.getEndnote(min);
        // Reached only when the start is in no footnote. Two null endnotes compare equal, so a
        // plain main-text selection yields 1.
        if (endnote != doc.getEndnote(max - 1)) { return 0; }

        return 1;
    }
}
