/*
 * Toggles double underline by passing an event with the command "font-double-underline" to the
 * registry's "DoubleUnderline" action, sourced from the edit context. It is enabled whenever the
 * base state is available and the edit mode is neither locked nor object. isAlwaysEnabled returns
 * true.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * the implementation class which handles the double underline text style.
 */
public class DoubleUnderline extends EditorAction {

	public void actionPerformed(ActionEvent evt) {
		
        if(!isAvailable(getEnabledState(getEditorWindow(evt)))) {
            return;
        }
        
		EditContext context = getDocumentHolder(evt).getSession().getEditContext();
		final ActionRegistry registry = (ActionRegistry) context.getActionRegistry();
		
		// The registry key and the command string differ: the action is looked up as
		// "DoubleUnderline", but the event carries "font-double-underline".
		registry.getAction("DoubleUnderline").actionPerformed(
				new ActionEvent(context,
						ActionEvent.ACTION_PERFORMED,
						"font-double-underline"));
		
	}

	/**
	 * return the state(enabled, disabled ...) of this action class.
	 */
    public int getEnabledState(EditorWindow window) {
        
        if (!isAvailable(super.getEnabledState(window))) {
            return 0;
        }
        
		EditContext context = window.getDocumentHolder().getSession().getEditContext();
		
		// Locked and object modes disable the action; every other mode enables it.
		if(context.getMode() == EditContext.EDIT_LOCKED || 
				context.getMode() == EditContext.EDIT_OBJECT) {
		    return 0;
		}
		
        return 1;
    }
	
    public boolean isAlwaysEnabled() {
        return true;
    }
}
