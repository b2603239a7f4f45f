/*
 * Enables and runs table splitting for an editor window. getState gates the command on the
 * inherited state, the edit context's element kind and the table cell selection. actionPerformed
 * rechecks that state and then forwards to the "SplitTable" action of the edit context's action
 * registry.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SplitTable extends EditorAction
{
	public void actionPerformed(ActionEvent e) {
		// The state is recomputed when the event is handled, so a disabled state turns the event
		// into a no-op.
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		EditContext ec = getEditContext(e);
		ActionRegistry ar = (ActionRegistry)ec.getActionRegistry();
		Action a = ar.getAction("SplitTable");
		// The registry action receives the edit context as its event source, not the editor
		// window.
		ActionEvent ae = new ActionEvent(ec, ActionEvent.ACTION_PERFORMED, "SplitTable");
		a.actionPerformed(ae);
	}

	public int getState(EditorWindow e) {
		if(!isEnabledState(super.getState(e))){
			return 0;
		}
		EditContext editContext = e.getViewer().getSession().getEditContext();
		// Locked or object content returns 0 before the cell selection is consulted.
		if(editContext.getElementKind() == EditContext.EDIT_LOCKED || editContext.getElementKind() == EditContext.EDIT_OBJECT){
			return 0;
		}
		// Splitting needs a selection in the table's cells, the caret in one cell included.
		if(e.getTableInfo().getCellSelection().isInTable() && e.getTableInfo().getCellSelection().isMultiCell()){
			return 1;
		}
		return 0;
	}
}
