/*
 * Moves the caret to the start of the next paragraph in the same story; with Shift held, it
 * extends the selection instead. If no such paragraph follows, the caret goes to the last position
 * of the current paragraph.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.ModifierKeys;
import com.tf.write.model.ContentType;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class ParaDown extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        if (isEnabledState(getActionState(getEditorWindow(e))) == false)
            return;

        int count = 0;

        boolean isShiftDown = ModifierKeys.isShiftDown(e);
        if (isShiftDown)
            count = 1;

        EditContext _context = getEditContext(e);
        XMLDocument document = _context.getDocument();
        DocumentContext dc = _context.getModel();

        int anchor = _context.getCaret().getAnchor();
        int focus = _context.getCaret().getFocus();
        // With Shift held, the search starts from the focus end of the selection. For anchor 20
        // and focus 5, anchor > focus, so the selection start 5 is used.
        int offset = isShiftDown ? (anchor > focus ? _context.getSelectionStart() : _context.getSelectionEnd()) : _context
                .getSelectionStart();

        Element start = document.getElement(offset, XML.Tag.PARAGRAPH);
        Element current = null;

        ContentType type = _context.getContentType();
        ContentType target = ContentType.MAIN;

        // The end offset of the current paragraph is the first offset after it, where the search
        // for the next paragraph begins.
        int tableOffset = start.getEndOffset();
        int state = 0;

        if (start != null) {
            // look for the next paragraph of the same story
            do {
                current = document.getElement(tableOffset, XML.Tag.PARAGRAPH);

                if (current != null) {
                    // The story type is compared at each candidate's start offset, so paragraphs
                    // from other stories are stepped over.
                    if (type.equals(DocumentContext.getContentType(current.getStartOffset(),
                            current.getStartOffset(), _context))) {
                        if (isShiftDown) {
                            // Shift uses moveDot to extend the selection, and a plain move uses
                            // setDot.
                            _context.moveDot(current.getStartOffset());
                        } else {
                            _context.setDot(current.getStartOffset());
                        }
                        state = 1;
                        break;
                    }

                    // Steps to the offset just past the rejected paragraph. The loop ends at a
                    // null paragraph or once the offset reaches the document length.
                    tableOffset = current.getEndOffset();
                }
            } while (current != null && tableOffset < document.getLength());

            // none found: go to the end of the current paragraph
            if (state == 0 && offset != start.getEndOffset() - 1) {
                if (isShiftDown) {
                    _context.moveDot(start.getEndOffset() - 1);
                } else {
                    _context.setDot(start.getEndOffset() - 1);
                }
            }
        }

    }
}
