/*
 * Inserts a blank field by passing a "FieldBlankInsert" event, sourced from the session's edit
 * context, to the registry action of the same name.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

public class FieldBlankInsert extends EditorAction {

	/**
	 * a blank inserting action, forwarded to the registry's FieldBlankInsert action.
	 */
	public void actionPerformed(ActionEvent event) {
		// No enabled-state check comes first, so this action always forwards.
		final EditContext context = getDocumentHolder(event).getSession().getEditContext();
		final ActionRegistry registry = (ActionRegistry) context.getActionRegistry();
		
		registry.getAction("FieldBlankInsert").actionPerformed(
				new ActionEvent(context,
						ActionEvent.ACTION_PERFORMED,
						"FieldBlankInsert"));
		
	}
}
