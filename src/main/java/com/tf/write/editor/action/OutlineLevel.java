/*
 * Keeps the window's outline-level combo in step with the current paragraph and enables it only in
 * main content. onEvent does nothing, so the action does its work only in getActionState.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ContentType;
import com.tf.write.viewer.ui.util.ComboBoxUtil;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

public class OutlineLevel extends EditorAction {

    public void onEvent(ActionEvent e) {
    }

    public int getActionState(EditorWindow controller) {
        JComboBox combo = controller.getOutlineLevelCombo();

        if (isEnabledState(super.getActionState(controller)) == false) {
            // Index -1 clears the combo's selection whenever the action is disabled.
            ComboBoxUtil.selectIndex(combo, -1);
            return 0;
        }

        ContentType curType = controller.getDocumentPane().getEditor().getContext().getContentType();
        if (ContentType.MAIN.equals(curType)) {
            int lvl = controller.getFormatStatus().getParagraphStatus().getOutlineLevel();
            // An outline level of -2 clears the selection but keeps the combo usable, while -1
            // maps to index 9.
            if (lvl == -2) {
                ComboBoxUtil.selectIndex(combo, -1);
                return 1;
            } else if (lvl == -1) {
                ComboBoxUtil.selectIndex(combo, 9);
                return 1;
            }

            // Other levels are used directly as the combo index, e.g. level 0 selects the first
            // entry.
            ComboBoxUtil.selectIndex(combo, lvl);
            return 1;
        }

        // Outside main content, the combo is cleared and disabled.
        ComboBoxUtil.selectIndex(combo, -1);
        return 0;
    }
}
