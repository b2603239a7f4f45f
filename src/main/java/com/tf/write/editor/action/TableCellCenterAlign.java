/*
 * Applies center vertical alignment to the current table cell and keeps the three alignment items
 * in control group 3 mutually exclusive. actionPerformed unchecks the bottom and top items, then
 * forwards to the registry's "TableCellCenterAlign" action. getState enables the command inside a
 * table and adds bit 2 when the vertical align is 1.
 */
package com.tf.write.editor.action;

import com.tf.common.control.CheckableMenuItem;
import com.tf.common.control.ControlGroup;
import com.tf.write.model.EditContext;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.CellUtil;
import com.tf.write.EditorWindow;
import com.tf.write.util.ActionLookup;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class TableCellCenterAlign extends EditorAction
{
	public void actionPerformed(ActionEvent e){
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		EditorWindow editor = getEditor(e);
		EditContext ec = getEditorWindow(e).getSession().getEditContext();
		ActionRegistry ar = (ActionRegistry)ec.getActionRegistry();
		// Control group 3 must hold all three alignment items, because the results of
		// ActionLookup.find are cast and used directly.
		ControlGroup cg = editor.getControl(3);
		
		CheckableMenuItem cmt = (CheckableMenuItem)ActionLookup.find(cg, "TableCellBottomAlign");
		if(cmt.isSelected()){
			cmt.setSelected(false);
		}
		cmt = (CheckableMenuItem)ActionLookup.find(cg, "TableCellTopAlign");
		if(cmt.isSelected()){
			cmt.setSelected(false);
		}
		
		// In an invalid cell, this item is also unchecked and nothing is applied, which leaves all
		// three items unchecked.
		if(!CellUtil.isValidCell(ec)){
			cmt = (CheckableMenuItem)ActionLookup.find(cg, "TableCellCenterAlign");
			cmt.setSelected(false);
			return;
		}

		Action a = ar.getAction("TableCellCenterAlign");
		// The registry action receives the edit context as its source and "SetCellcCenterVAlign"
		// as its command.
		ActionEvent ae = new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "SetCellcCenterVAlign");
		a.actionPerformed(ae);
	}
	
	public int getState(EditorWindow e){
		if(!isEnabledState(super.getState(e))){
			return 0;
		}
		if(e.getTableInfo().getCellSelection().isInTable()){
			int state = 1;
			// Align value 1 checks this item, giving 3. Bottom uses 2 and top uses 0.
			if(e.getTableInfo().getCellSelection().getVerticalAlign() == 1){
				state |= 2;
			}
			return state;
		}
		return 0;
	}
}
