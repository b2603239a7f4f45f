/*
 * Forwards the command to the model's InsertFieldDate action. It looks the action up in the
 * registry held by the edit context's document context, hands it the editor window, then fires it
 * with an event whose source is the edit context.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldDateAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Inserts a DATE field.
 */
public class InsertFieldDate extends EditorAction {
	public void actionPerformed(ActionEvent e) {
		
		EditContext editContext = getLogic(e).getModel().getEditContext();
    	ActionRegistry registry = (ActionRegistry)editContext.getDocumentContext();    	
    	
    	Action act = registry.getAction("InsertFieldDate");
		ActionEvent evtDlg = new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED,
			"InsertFieldDate");
		FieldDateAction fda = (FieldDateAction)act;
		fda.setEditorWindow(getEditorWindow(e));
        act.actionPerformed(evtDlg);
	} 	
}
