/*
 * Editor action that applies numbered-list formatting by handing the event to the document model's
 * own "ListNumbered" action. Before delegating, it clears the bullet-list control. Its state is
 * checked when the current paragraph reports list type 2.
 */
package com.tf.write.editor.action;

import com.tf.common.control.CheckableMenuItem;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.util.ActionLookup;

import java.awt.event.ActionEvent;

public class ListNumbered extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        if (isEnabledState(getActionState(getEditorWindow(e))) == false)
            return;

        EditContext _context = getEditContext(e);
        if (_context == null)
            return;
        // The edit context's model doubles as the registry of model-level actions; with no model
        // there is nothing to delegate to.
        ActionRegistry ar = (ActionRegistry) _context.getModel();
        if (ar == null)
            return;

        // a numbered list replaces a bulleted one, so release the bullet button
        CheckableMenuItem bulletItem = (CheckableMenuItem) ActionLookup.findControl(
                getEditorWindow(e).getControlGroup(2), "ListBullet");

        if (bulletItem.isSelected())
            bulletItem.setSelected(false);

        // The edit context becomes the event source, so the model-level action works on the same
        // document and selection.
        ar.getAction("ListNumbered").actionPerformed(
                new ActionEvent(_context, ActionEvent.ACTION_FIRST, "NumberedListAction"));

    }

    public int getActionState(EditorWindow controller) {
        if (isEnabledState(super.getActionState(controller)) == false)
            return 0;

        EditContext _target = null;
        _target = controller.getDocumentPane().getEditor().getContext();
        // Locked and object selection modes leave the action in state 0.
        if (_target.getSelectionMode() == EditContext.EDIT_LOCKED || _target.getSelectionMode() == EditContext.EDIT_OBJECT)
            return 0;

        boolean isSelect = (controller.getFormatStatus().getParagraphStatus().getListType() == 2);
        // Bit 1 is always set once this point is reached; bit 2 is added only for list type 2,
        // e.g. type 2 gives 3 and any other type gives 1.
        return (isSelect ? 2 : 0) | 1;
    }
}
