/*
 * Moves the caret, or with Shift extends the selection, to the start of the current paragraph. If
 * the caret is already there, it goes to the start of the nearest earlier paragraph in the same
 * story. If no earlier paragraph qualifies, the caret stays put.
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

public class ParaUp extends EditorAction {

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
        // With Shift held, the focus end of the selection is used. For anchor 5 and focus 20, the
        // selection end 20 is used.
        int offset = isShiftDown ? (anchor < focus ? _context.getSelectionEnd() : _context.getSelectionStart()) : _context
                .getSelectionStart();

        Element start = document.getElement(offset, XML.Tag.PARAGRAPH);
        Element current = null;

        ContentType type = _context.getContentType();
        ContentType target = ContentType.MAIN;

        // Start offset minus 1 is the last offset of the preceding paragraph, where the backward
        // search begins.
        int tableOffset = start.getStartOffset() - 1;

        if (start != null) {
            // already at the paragraph start: look for the previous paragraph of the same story
            if (offset == start.getStartOffset()) {
                do {
                    current = document.getElement(tableOffset, XML.Tag.PARAGRAPH);

                    if (current != null) {
                        // The story type is compared at each candidate's start offset, so
                        // paragraphs from other stories are passed over.
                        if (type.equals(DocumentContext.getContentType(current.getStartOffset(),
                                current.getStartOffset(), _context))) {
                            if (isShiftDown) {
                                _context.moveDot(current.getStartOffset());
                                return;
                            }
                            _context.setDot(current.getStartOffset());
                            return;
                        }

                        // Steps back before the rejected paragraph. The search ends at a null
                        // paragraph or an offset below 0, leaving the caret where it was.
                        tableOffset = current.getStartOffset() - 1;
                    }
                } while (current != null && tableOffset >= 0);
                return;
            }

            // The caret is inside the paragraph, so it moves to that paragraph's start.
            if (isShiftDown) {
                _context.moveDot(start.getStartOffset());
            } else {
                _context.setDot(start.getStartOffset());
            }
        }

    }
}
