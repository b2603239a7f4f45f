/*
 * Inserts a table row above the cursor by firing the registry's InsertRowUp action with an
 * InsertRowAbove event. isEnabled also allows a cursor that sits just after a table.
 * actionPerformed inserts only when CellUtil reports the cursor inside a table, and otherwise may
 * show a warning.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.CellUtil;
import com.tf.write.model.EditContext;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.RowInsertWarning;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Inserts a table row above the current one.
 */
public class InsertRowUp extends EditorAction {
	public void actionPerformed(ActionEvent e) {
		if(!hasEnabledFlag(isEnabled(getEditorWindow(e)))) {
			return;
		}

		// Gets EditContext from event
		// then gets ActionRegistry from EditContext
		EditContext curCtx = getLogic(e).getModel().getEditContext();
		ActionRegistry actReg = (ActionRegistry)curCtx.getDocumentContext();
		XMLDocument doc = curCtx.getDocument();
		int curOffset = curCtx.getStartOffset();
		Action insRowAct = actReg.getAction("InsertRowUp");
		ActionEvent insRowEvt = new ActionEvent(curCtx, ActionEvent.ACTION_PERFORMED,
				"InsertRowAbove");

		if( !CellUtil.isInTable(curCtx) ) {
			// Warn when the cursor is right behind a table
			if(curOffset > 0 && doc.getTableAt(curOffset) == null && doc.getTableAt(curOffset - 1) != null) {
				RowInsertWarning.showWarning(getEditorWindow(insRowEvt));
			}
			return;
		}

		// perform InsertRowAbove action
		insRowAct.actionPerformed(insRowEvt);
	}

	public int isEnabled(EditorWindow editorWindow) {
		if(!hasEnabledFlag(super.isEnabled(editorWindow))) {
			return 0;
		}

		EditContext curCtx = editorWindow.getLogic().getModel().getEditContext();

		// Besides locked and object contexts, context type 2 also returns 0.
		if( curCtx.getContextType() == EditContext.EDIT_LOCKED 
				|| curCtx.getContextType() == EditContext.EDIT_OBJECT 
				|| curCtx.getContextType() == 2 ){
			return 0;
		} 

		// The view's table state must report either in-table or after-table.
		if( (editorWindow.getView().getTableState().isInTable() == false)
			&& (editorWindow.getView().getTableState().isAfterTable() == false) ){
		    return 0;
		}

		return 1;
	}
}
