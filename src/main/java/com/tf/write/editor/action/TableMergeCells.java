/*
 * Merges table cells by forwarding to the registry's "TableMergeCells" action with the command
 * "TableMergeCell". getState enables the command only when the inherited state is enabled and the
 * content is neither locked nor an object. It also requires the cell selection to be in a table,
 * multi-cell and mergeable.
 */
package com.tf.write.editor.action;

import com.tf.write.model.EditContext;
import com.tf.write.model.ActionRegistry;
import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class TableMergeCells extends EditorAction
{
	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e){
		// The state is recomputed when the event is handled, so a disabled state makes the event a
		// no-op.
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		EditContext ec = getEditorWindow(e).getSession().getEditContext();
		ActionRegistry ar = (ActionRegistry)ec.getActionRegistry();
		Action a = ar.getAction("TableMergeCells");
		// The command string differs from the registry key, and the edit context is the event
		// source.
		ActionEvent ae = new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "TableMergeCell");
		a.actionPerformed(ae);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getState(EditorWindow e){
		if(!isEnabledState(super.getState(e))){
			return 0;
		}
		EditContext editContext = e.getViewer().getSession().getEditContext();
		if(editContext.getElementKind() == EditContext.EDIT_LOCKED || editContext.getElementKind() == EditContext.EDIT_OBJECT){
			return 0;
		}
		// All three selection checks must hold, and a false result from any one of them gives 0.
		if(e.getTableInfo().getCellSelection().isInTable() && e.getTableInfo().getCellSelection().isMultiCell() && e.getTableInfo().getCellSelection().isMergeable()){
			return 1;
		}else{
			return 0;
		}
	}

}
