/*
 * Moves to the previous field by sending a "FieldGoToPrevious" event, sourced from the session's
 * edit context, to the registry action of that name, without checking any enabled state.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * Moves to the previous field.
 */
public class FieldGoToPrevious extends  EditorAction {

	public void actionPerformed(ActionEvent evt)
	{
		final EditContext context = getDocumentHolder(evt).getSession().getEditContext();
		final ActionRegistry registry = (ActionRegistry) context.getActionRegistry();
		
		registry.getAction("FieldGoToPrevious").actionPerformed(
				new ActionEvent(context,
						ActionEvent.ACTION_PERFORMED,
						"FieldGoToPrevious"));
	}
	
}
