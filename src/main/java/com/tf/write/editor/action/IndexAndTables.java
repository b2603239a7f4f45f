package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.TableOfContentsDialog;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;
import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * This action invoked the modal dialog for formatting the index and
 * table entries.
 */
public class IndexAndTables extends EditorAction {
	public void actionPerformed(ActionEvent e) {
	    // The state is checked again, because the action can be called while it is disabled.
	    if (!isEnabled(getState(getWindow(e)))) {
	        return;
	    }
	    // Will display the modal index formatting dialog
		TableOfContentsDialog.open(getWindow(e));
	}
	
	/** Maps the current state of the editor window onto the state of this action.
     * 
     * @param win The window whose current state is being determined.
     * @return 1 if the action applies in the body outside of modes 9 and 10, otherwise 0.
     */
    public int getState(EditorWindow win)
    {
        // First check whether this action is globally disabled
        if (!isEnabled(super.getState(win))) {
            return 0;
        }
        EditContext ec = win.getView().getEditor().getContext();
        ContentType currentContentType = ec.getContentType();
        int currentContentMode = ec.getState().getKind();

        if (ContentType.BODY.equals(currentContentType)) {
        	// In the body, modes 9 and 10 still disable the action.
        	if (currentContentMode == 9 || currentContentMode == 10) {
        		return 0;
        	}
        } else {
	        return 0;
	    }
        return 1;
    }
   
}
