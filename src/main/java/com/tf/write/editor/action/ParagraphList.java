/*
 * Opens the paragraph list dialog for the editor window. It is disabled for selection types 9 and
 * 10, the inline-shape and shape selections in Macro1's table.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.dlg.ParagraphListDialog;

import java.awt.event.ActionEvent;

public class ParagraphList extends EditorAction {
    public void actionPerformed(ActionEvent e) {
        if (isEnabledState(getActionState(getEditorWindow(e))) == false)
            return;

        // Shown only after the state check above passes.
        ParagraphListDialog.show(getEditorWindow(e));
    }

    public int getActionState(EditorWindow controller) {
        if (isEnabledState(super.getActionState(controller)) == false) { return 0; }

        EditContext target = controller.getDocumentPane().getEditor().getContext();
        int selType = target.getCaret().getSelectionType();
        // Shape selections give 0, and any other selection type gives 1.
        if (selType == 9 || selType == 10) {
            return 0;
        }

        return 1;
    }
}
