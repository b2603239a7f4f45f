/*
 * Toggle action for 1.5 line spacing. actionPerformed delegates to the model's
 * "OneAndHalfLineSpacing" action. getActionState reports the button checked when the paragraph's
 * spacing rule is 0 and its spacing works out to 150 percent of 240.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class OneAndHalfLineSpacing extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        if (isEnabledState(getActionState(getEditorWindow(e))) == false)
            return;

        EditContext target = getDocumentPane(e).getEditor().getContext();
        ActionRegistry ar = (ActionRegistry) target.getModel();
        // Delegates to the model-level action, with the edit context as the event source.
        ar.getAction("OneAndHalfLineSpacing").actionPerformed(
                new ActionEvent(target, ActionEvent.ACTION_FIRST, "LineSpacingAction"));
    }

    public int getActionState(EditorWindow controller) {
        if (isEnabledState(super.getActionState(controller)) == false)
            return 0;

        EditContext target = null;
        target = controller.getDocumentPane().getEditor().getContext();
        int spt;
        if (target.getSelectionMode() == EditContext.EDIT_LOCKED || target.getSelectionMode() == EditContext.EDIT_OBJECT) {
            // Locked and object selection modes give state 0, neither usable nor checked.
            spt = 0;
        } else {
            // Integer arithmetic: a spacing of 360 gives 360 * 100 / 240 = 150, while 359 gives
            // 149 and does not match.
            int lvl = controller.getFormatStatus().getParagraphStatus().getLineSpacing() * 100 / 240;
            boolean isSelected = false;
            if (controller.getFormatStatus().getParagraphStatus().getLineSpacingRule() == 0 && lvl == 150) {
                isSelected = true;
            }
            // Bit 1 is always set here; bit 2 is added when the spacing matches, giving 3 for 1.5
            // lines and 1 otherwise.
            spt = 1 | (isSelected ? 2 : 0);
        }
        return spt;
    }

    /**
     * Returning true marks the action as a toggle, which fits the checked bit reported by
     * getActionState.
     */
    public boolean isToggle() {
        return true;
    }
}
