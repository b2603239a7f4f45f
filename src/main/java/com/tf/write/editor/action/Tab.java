/*
 * Opens the tab dialog for the event's editor. The command is enabled except at paragraph levels 9
 * and 10.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.dlg.TabDialog;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Opens the tab dialog.
 */
public class Tab extends EditorAction
{
	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e){
		// The state is recomputed first, so a disabled command opens no dialog.
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		TabDialog.open(getEditor(e));
	}

	/**
	 * {@inheritDoc}
	 */
	public int getState(EditorWindow e){
		if(!isEnabledState(super.getState(e))){
			return 0;
		}
        EditContext ec = e.getViewer().getSession().getEditContext();
        // Level 9 or 10 gives 0. Every other level gives 1 once the inherited state is enabled.
        int type = ec.getParagraphState().getLevel();
        if (type == 9) {
            return 0;
        } else if (type == 10) {
            return 0;
        }
        return 1;
	}
}
