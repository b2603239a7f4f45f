/*
 * Sets the editor's checked flag from the firing control. The command is disabled at paragraph
 * levels 9 and 10.
 */
package com.tf.write.editor.action;

import com.tf.common.control.CheckableMenuItem;
import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class Style extends EditorAction 
{
	public void actionPerformed(ActionEvent e){
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		// A checkable menu item passes on its own selection state, and any other source sets the
		// flag to true.
		if(e.getSource() instanceof CheckableMenuItem){
			CheckableMenuItem source = (CheckableMenuItem)e.getSource();
			if(source.isSelected()){
				getEditor(e).setChecked(true);
			}else{
				getEditor(e).setChecked(false);
			}
		}else{
			getEditor(e).setChecked(true);
		}
	}

	public int getState(EditorWindow e){
		if(!isEnabledState(super.getState(e))){
			return 0;
		}
        EditContext ec = e.getViewer().getSession().getEditContext();
        int type = ec.getParagraphState().getLevel();
        if (type == 9) {
            return 0;
        } else if (type == 10) {
            return 0;
        }
        // The state starts at 1, and adds bit 2 to give 3 when the action registered under "Style"
        // is active.
        int state = 0 | 1;
        // The active check reads the action stored under "Style" in the editor's action map.
        if(((EditorAction)e.getActions().get("Style")).isActive()){
        	state |= 2;
        }
        return state;
	}
}
