/*
 * Moves focus to the editor's combo box and selects all of its edited text. The command is enabled
 * except at paragraph levels 9 and 10.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Combo of paragraphic styles
 */
public class StyleToolbar extends EditorAction
{
	public void actionPerformed(ActionEvent e){
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		JComboBox combo = getEditor(e).getComboBox();
		// Only a combo that exists and is showing gets focus. The editor component is cast to a
		// text component, so the combo must use one.
		if(combo != null && combo.isShowing()){
			combo.requestFocus();
			((JTextComponent)combo.getEditor().getEditorComponent()).selectAll();
		}
	}

	public int getState(EditorWindow e){
		if(!isEnabledState(super.getState(e))){
			return 0;
		}
        EditContext ec = e.getViewer().getSession().getEditContext();
        // Level 9 or 10 gives 0. Any other level gives 1 once the inherited state is enabled.
        int type = ec.getParagraphState().getLevel();
        if (type == 9) {
            return 0;
        } else if (type == 10) {
            return 0;
        }
        return 1;
	}
}
