/*
 * Opens the page setup dialog when getActionState allows it. The action is disabled in comment,
 * footnote, endnote and text-box content. It is also disabled for selection types 7, 9 and 10, and
 * when the paragraph at the selection start has table properties.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ContentType;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.PageSetupDialog;

import java.awt.event.ActionEvent;

public class PageSetup extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        if (isEnabledState(getActionState(getEditorWindow(e))) == false)
            return;

        // The state is checked again here, so an invocation made while disabled does nothing.
        PageSetupDialog.show(getEditorWindow(e));
    }

    public int getActionState(EditorWindow controller) {
        if (isEnabledState(super.getActionState(controller)) == false)
            return 0;

        EditContext target = controller.getDocumentPane().getEditor().getContext();
        ContentType contentType = target.getContentType();
        if (ContentType.COMMENT.equals(contentType) || ContentType.FOOTNOTE.equals(contentType)
                || ContentType.ENDNOTE.equals(contentType) || ContentType.TEXT_BOX.equals(contentType)) {
            return 0;
        } else {
            int selType = target.getCaret().getSelectionType();
            // Macro1's table names 7, 9 and 10 as SelectionFrame, SelectionInlineShape and
            // SelectionShape.
            if (selType == 9 || selType == 10
                    || selType == 7) {
                return 0;
            }
            XMLDocument document = target.getDocument();
            Element paragraph = document.getElement(target.getSelectionStart(), XML.Tag.PARAGRAPH);

            if (paragraph != null) {
                // A paragraph carrying table properties disables page setup.
                if (ElementUtil.getTableProperties(paragraph.getAttributes()) != null) {
                    return 0;
                }
            }
        }
        return 1;
    }
}
