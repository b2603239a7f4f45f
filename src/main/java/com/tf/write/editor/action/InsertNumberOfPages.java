/*
 * Builds a new FieldPageNumberAction on every call instead of taking one from the registry. It
 * gives the action the editor window and fires it with an InsertFieldPageNum event whose source is
 * the current edit context.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.model.FieldPageNumberAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Inserts a PAGE NUM OF PAGES field.
 */
public class InsertNumberOfPages extends EditorAction {
	public void actionPerformed(ActionEvent e) {
		EditContext editContext = getLogic(e).getModel().getEditContext();
    	ActionRegistry registry = (ActionRegistry)editContext.getDocumentContext();    	
    	
    	Action act = new com.tf.write.model.FieldPageNumberAction();
		ActionEvent evtDlg = new ActionEvent(editContext, ActionEvent.ACTION_PERFORMED,
			"InsertFieldPageNum");
		FieldPageNumberAction fda = (FieldPageNumberAction)act;
		fda.setEditorWindow(getEditorWindow(e));
		act.actionPerformed(evtDlg);
	}
}
