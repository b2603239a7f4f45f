/*
 * Clears the content of the current edit context by running a new ClearContentAction with that
 * context as the event source. Availability is taken from the inherited state.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ClearContentAction;
import com.tf.write.model.ContentHolder;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ClearContent extends EditorAction{

	public void actionPerformed(ActionEvent e){
        if(!isEnabledState(getState(getEditor(e)))) return;
        
        EditContext context = getContext(e);
        ContentHolder holder = (ContentHolder) getContext(e).getHandler();
        
        Action action = new ClearContentAction();
        // The context passed as the source tells ClearContentAction which document to clear.
        action.actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "clear"));
	}

	public int getState(EditorWindow editor){
	    
	    return super.getState(editor);
	}
}
