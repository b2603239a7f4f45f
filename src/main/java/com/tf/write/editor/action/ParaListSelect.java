/*
 * Links the paragraph style combo with the document. A combo event applies the selected style name
 * to the edit context through a NamedAction "StyleChangeAction", then refreshes the caret.
 * getActionState writes the current paragraph's style name back into the combo, or an empty string
 * when disabled.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.Action2;
import com.tf.write.model.EditContext;
import com.tf.write.model.NamedAction;
import com.tf.write.viewer.ui.util.ComboBoxUtil;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

public class ParaListSelect extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        // Only combo-box events are handled; any other source is ignored.
        if (!(o instanceof JComboBox))
            return;
        JComboBox combo = (JComboBox) o;

        Object _item = null;

        // Events raised while the combo is adjusting are skipped, so they do not apply a style.
        if (ComboBoxUtil.isAdjusting(combo))
            return;

        EditContext _context = getEditContext(e);
        if (_context == null)
            return;

        _item = combo.getSelectedItem();
        if (_item == null)
            return;
        // The combo items must be Strings, since the selected item is cast and used as the style
        // name.
        String styleName = (String) _item;

        Action2 action = new NamedAction("StyleChangeAction", styleName);
        action.actionPerformed(new ActionEvent(_context, ActionEvent.ACTION_FIRST,
                "StyleChangeAction"));
        // After the style change, the caret is passed to the model's updateCaret together with the
        // context.
        _context.getModel().updateCaret(_context.getCaret(), _context);
    }

    public int getActionState(EditorWindow controller) {
        JComboBox combo = controller.getStyleCombo();

        if (isEnabledState(super.getActionState(controller)) == false) {
            // An empty item clears the displayed style while the action is disabled.
            ComboBoxUtil.selectItem(combo, "");
            return 0;
        }

        String curStyle = controller.getFormatStatus().getParagraphStatus().getStyleName();

        ComboBoxUtil.selectItem(combo, curStyle);
        return 1;
    }

}
