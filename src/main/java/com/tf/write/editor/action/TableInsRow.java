/*
 * Inserts a row by forwarding to the registry's "InsertRowUp" action. Outside a valid cell it may
 * open a row insertion warning instead. getState toggles the "TableInsRow" component in control
 * group 0 by the active command. It then enables the command for editable, non-object content that
 * is in a table or has a selectable row.
 */
package com.tf.write.editor.action;

import com.tf.write.model.XMLDocument;
import com.tf.write.model.EditContext;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.CellUtil;
import com.tf.write.EditorWindow;
import com.tf.write.util.ActionLookup;
import com.tf.write.viewer.ui.dlg.RowInsertWarning;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;

public class TableInsRow extends EditorAction
{
	public void actionPerformed(ActionEvent e){
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		EditContext ec = getEditorWindow(e).getSession().getEditContext();
		ActionRegistry ar = (ActionRegistry)ec.getActionRegistry();
		XMLDocument doc = ec.getDocument();
		int pos = ec.getCaretPosition();
		Action a = ar.getAction("InsertRowUp");
		// The event is built before the validity check because the warning path finds its editor
		// through this event.
		ActionEvent new_e = new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "InsertRowAbove");
		
		if(!CellUtil.isValidCell(ec)){
			// The warning opens only when the position is past 0, no row holds it, and a row holds
			// the position just before it. For example, pos 40 with a row at 39 but none at 40
			// opens it. Otherwise the method returns silently.
			if(pos > 0 && doc.getRowAt(pos) == null && doc.getRowAt(pos - 1) != null){
				RowInsertWarning.open(getEditor(new_e));
			}
			return;
		}
		a.actionPerformed(new_e);
	}

	public int getState(EditorWindow e){
		// Visibility updates before any enable check, so it follows the active command even when
		// the command is disabled.
		JComponent milCmp = (JComponent)ActionLookup.find(e.getControl(0), "TableInsRow");
		if(e.getTableInfo().getCellSelection().getActiveCommand() == "TableInsRow"){
			milCmp.setVisible(true);
		}else{
			milCmp.setVisible(false);
		}

		if(!isEnabledState(super.getState(e))){
			return 0;
		}

		EditContext editContext = e.getViewer().getSession().getEditContext();
		if(editContext.getElementKind() == EditContext.EDIT_LOCKED || editContext.getElementKind() == EditContext.EDIT_OBJECT){
			return 0;
		}

		// Either condition enables the command, so a selectable row works outside a table, unlike
		// the column command, which needs a multi-cell selection.
		if(e.getTableInfo().getCellSelection().isInTable() || e.getTableInfo().getCellSelection().isRowSelectable()){
			return 1;
		} else {
			return 0;
		}
	}
}
