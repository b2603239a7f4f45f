/*
 * Forwards the command to the model's InsertFieldPage action. It looks the action up in the
 * registry held by the edit context's document context, sets the editor window on it, then fires
 * it with an event sourced from the edit context.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldPageAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Inserts a PAGE field.
 */
public class InsertPageNumber extends EditorAction {
	public void actionPerformed(ActionEvent e) {
		EditContext editContext = getLogic(e).getModel().getEditContext();
    	ActionRegistry registry = (ActionRegistry)editContext.getDocumentContext();    	
    	
    	Action act = registry.getAction("InsertFieldPage");
		ActionEvent evtDlg = new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED,
			"InsertFieldPage");
		FieldPageAction fda = (FieldPageAction)act;
		fda.setEditorWindow(getEditorWindow(e));
		act.actionPerformed(evtDlg);
	}
}
