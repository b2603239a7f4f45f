package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.CellUtil;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Inserts a table row below the current one.
 */
public class InsertRowDown extends EditorAction {
	/**
	 * Inserts a row below the caret only when the caret is in a table.
	 */
	public void actionPerformed(ActionEvent e) {
		if(!hasEnabledFlag(isEnabled(getEditorWindow(e)))) {
			return;
		}

		// Gets EditContext from event
		// then gets ActionRegistry from EditContext
		EditContext curCtx = getLogic(e).getModel().getEditContext();
		ActionRegistry actReg = (ActionRegistry)curCtx.getDocumentContext();

		if( !CellUtil.isInTable(curCtx) )
			return; // only valid while cursor is in a table 

		Action insRowAct = actReg.getAction("InsertRowDown");
		ActionEvent insRowEvt = new ActionEvent(curCtx, ActionEvent.ACTION_PERFORMED,
				"InsertRowBelow");

		// perform InsertRowBelow action
		insRowAct.actionPerformed(insRowEvt);
	}

	/**
	 * Disabled for context types 9 and 10 and whenever the view reports the caret outside a table.
	 */
	public int isEnabled(EditorWindow editorWindow) {
		if(!hasEnabledFlag(super.isEnabled(editorWindow))) {
			return 0;
		}

		EditContext curCtx = editorWindow.getLogic().getModel().getEditContext();

		if( curCtx.getContextType() == EditContext.EDIT_LOCKED 
				|| curCtx.getContextType() == EditContext.EDIT_OBJECT ){
			return 0;
		} 

		if( editorWindow.getView().getTableState().isInTable() == false ){
		    return 0;
		}

		return 1;
	}
}
