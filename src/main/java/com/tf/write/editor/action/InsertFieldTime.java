/*
 * Forwards the command to the model's InsertFieldTime action. It fetches the action from the
 * registry behind the edit context's document context, passes it the editor window, then fires it
 * with an event whose source is the edit context.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldTimeAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Inserts a TIME field.
 */
public class InsertFieldTime extends EditorAction {
	public void actionPerformed(ActionEvent e) {
		EditContext editContext = getLogic(e).getModel().getEditContext();
    	ActionRegistry registry = (ActionRegistry)editContext.getDocumentContext();    	
    	
    	Action act = registry.getAction("InsertFieldTime");
		ActionEvent evtDlg = new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED,
			"InsertFieldTime");
		FieldTimeAction fda = (FieldTimeAction)act;
		fda.setEditorWindow(getEditorWindow(e));
		act.actionPerformed(evtDlg);
	}
}
