/*
 * Inserts a column by forwarding to the registry's "InsertColumnLeft" action. getState also shows
 * or hides the "TableInsCol" component in control group 0 according to the selection's active
 * command. It then returns 1 only for editable, non-object content with a multi-cell selection in
 * a table.
 */
package com.tf.write.editor.action;

import com.tf.write.model.EditContext;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.CellUtil;
import com.tf.write.EditorWindow;
import com.tf.write.util.ActionLookup;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * column insertion handler
 */
public class TableInsCol extends EditorAction
{
	public void actionPerformed(ActionEvent e){
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		EditContext ec = getEditorWindow(e).getSession().getEditContext();
		ActionRegistry ar = (ActionRegistry)ec.getActionRegistry();

		// An invalid cell ends the action silently, even after the state check has passed.
		if(!CellUtil.isValidCell(ec)){
			return;
		}

		Action a = ar.getAction("InsertColumnLeft");
		ActionEvent new_e = new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "InsertColumnLeft");
		a.actionPerformed(new_e);
	}

	public int getState(EditorWindow e){
		// Visibility is set first, on every state query, so it follows the active command even
		// when the method then returns 0. The lookup result is cast and used directly.
		JComponent milCmp = (JComponent)ActionLookup.find(e.getControl(0), "TableInsCol");
		if(e.getTableInfo().getCellSelection().getActiveCommand() == "TableInsCol"){
			milCmp.setVisible(true);
		}else{
			milCmp.setVisible(false);
		}
		
		if(!isEnabledState(super.getState(e))){
			return 0;
		}

		EditContext editContext = e.getViewer().getSession().getEditContext();
		// Locked or object content disables the command.
		if(editContext.getElementKind() == EditContext.EDIT_LOCKED || editContext.getElementKind() == EditContext.EDIT_OBJECT){
			return 0;
		}

		// Needs a selection in the table's cells.
		if(e.getTableInfo().getCellSelection().isInTable() && e.getTableInfo().getCellSelection().isMultiCell()){
			return 1;
		}else{
			return 0;
		}
	}
}
