/*
 * Chooses a dialog based on selection mode: ShadeDialog in locked or object mode, OutlineDialog
 * otherwise. The action is disabled in comment content.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.dlg.OutlineDialog;
import com.tf.write.viewer.ui.dlg.ShadeDialog;

import java.awt.event.ActionEvent;

public class OutlineAndShade extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        if (isEnabledState(getActionState(getEditorWindow(e))) == false)
            return;

        EditContext _context = getEditContext(e);
        // Despite its name, docType holds the selection mode, not a document type.
        int docType = _context.getSelectionMode();
        if (docType == EditContext.EDIT_LOCKED || docType == EditContext.EDIT_OBJECT)
            ShadeDialog.show(getEditorWindow(e));
        else
            OutlineDialog.show(getEditorWindow(e));
    }

    public int getActionState(EditorWindow controller) {
        if (isEnabledState(super.getActionState(controller)) == false)
            return 0;

        ContentType curType = controller.getDocumentPane().getEditor().getContext().getContentType();
        // Comment content gives 0, and every other content type gives 1.
        return ContentType.COMMENT.equals(curType) ? 0 : 1;
    }
}
