package com.tf.write.editor.action;

import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.ModelException;
import com.tf.write.model.EditContext;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Switches the caret between header and footer.
 */
public class SwitchBTNHeaderNFooter extends EditorAction
{
    public void actionPerformed(ActionEvent e) {
        EditContext ec = getEditContext(e);
        // Does nothing when the content type is not editable.
        if (ec.getContentType().isEditable()) {
            XMLDocument xml = ec.getDocument();
            int offset = ec.getCaretOffset();
            int newOffset = 0;
            // A caret inside a footer goes to the header; from the header or the body it goes to
            // the footer. A section without the one asked for gets an empty one.
            if (xml.getElement(offset, XML.Tag.FOOTER) != null) {
                newOffset = ec.getLayout().getHeaderFooterIndex(false);
            } else {
                newOffset = ec.getLayout().getHeaderFooterIndex(true);
            }
            // Start and end are set to the same offset, which collapses the selection to a caret.
            ec.setStartOffset(newOffset);
            ec.setEndOffset(newOffset);
            try {
                // A failure to scroll is only printed. The caret has already moved by this point.
                ec.scrollRectToVisible(ec.getLayoutInfo().getRectAt(ec, newOffset));
            } catch (ModelException e1) {
				e1.printStackTrace();
			}
			// Marks the paragraph state as modified so that dependent UI state is recomputed.
			ec.getParagraphState().setModified(true);
        }
    }
}
