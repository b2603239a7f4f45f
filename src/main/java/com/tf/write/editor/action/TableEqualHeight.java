/*
 * Forwards to the registry's "TableEqualHeight" action when the state is enabled. getState returns
 * 1 only when the cell selection is in a table and is multi-cell.
 */
package com.tf.write.editor.action;

import com.tf.write.model.EditContext;
import com.tf.write.model.ActionRegistry;
import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class TableEqualHeight extends EditorAction 
{
	public void actionPerformed(ActionEvent e){
		// The state is recomputed when the event is handled, so a disabled state makes the event a
		// no-op.
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		EditContext ec = getEditorWindow(e).getSession().getEditContext();
		ActionRegistry ar = (ActionRegistry)ec.getActionRegistry();
		Action a = ar.getAction("TableEqualHeight");
		// The command string "TableEqualHEIGHT" differs from the registry key only in case, and
		// the edit context is the event source.
		ActionEvent ae = new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "TableEqualHEIGHT");
		a.actionPerformed(ae);
	}
	
	public int getState(EditorWindow e){
		// A disabled inherited state returns 0 before the table selection is read.
		if(!isEnabledState(super.getState(e))){
			return 0;
		}
		// Equalizing needs a selection in the table's cells (one cell equalizes all rows).
		if(e.getTableInfo().getCellSelection().isInTable() && e.getTableInfo().getCellSelection().isMultiCell()){
			return 1;
		}else{
			return 0;
		}
	}
}
