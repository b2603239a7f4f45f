/*
 * Moves the caret to the header/footer offset that the layout reports. The state is 1 whenever the
 * base state is enabled, and bit 2 is added when the caret lies in a header or footer of the
 * document.
 */
package com.tf.write.editor.action;

import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;

import java.awt.event.ActionEvent;

public class ViewHeaderFooter extends EditorAction {
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled(getState(getEditorWindow(e)))) {
            return;
        }
        // get the current EditContext
        final EditContext context = getEditContext(e);

        // get a specific position of headerfooter
        int offset = context.getLayout().getHeaderFooterIndex();
        // A negative index means the layout has no header/footer position, and the caret then
        // stays put.
        if (offset > -1) {
            context.setSelectionStart(offset);
            context.setSelectionEnd(offset);
        }
    }

    /**
     * @see com.tf.write.EditorAction#getState(EditorWindow)
     */
    public int getState(EditorWindow window) {
        if (!isEnabled(super.getState(window))) {
            return 0;
        }

        // Bit 1 means enabled, and OR-ing in bit 2 below gives 3 when the caret is in a header or
        // footer.
        int state = 1;

        DocumentSession session = window.getDocumentManager().getSession();
        EditContext context = session.getEditContext();
        XMLDocument xmlDoc = context.getDocument();

        // check if HeaderFooter exists
        if (xmlDoc.getHeaderFooterAt(context.getCaretPosition()) != null)
            state |= 2;

        return state;
    }
}
