/*
 * Opens the split cells dialog for the current table cell. getState disables the command for
 * locked or object content and for a category 7 element at the caret. It then requires a
 * multi-cell selection in a table, and actionPerformed additionally requires a valid cell before
 * opening.
 */
package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.TableSplitCellsDialog;
import com.tf.write.model.Element;
import com.tf.write.model.EditContext;
import com.tf.write.model.CellUtil;
import com.tf.write.model.ElementUtil;
import com.tf.write.EditorWindow;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class TableSplitCells extends EditorAction
{
	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e){
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		// A cell validity check runs after the state check, and an invalid cell opens nothing.
		if(!CellUtil.isValidCell(getEditContext(e))){
			return;
		}
		TableSplitCellsDialog.open(getEditor(e));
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
		// The element at the caret position may be null, in which case the category check is
		// skipped.
		Element element = editContext.getDocument().getElementAt(editContext.getCaretPosition());
		if(element != null){
			// Category 7 at the caret returns 0 before the selection is read.
			if(ElementUtil.getCategory(element.getType()) == 7){
				return 0;
			}
		}
		// Needs a selection in the table's cells, the caret in one cell included.
		if(e.getTableInfo().getCellSelection().isInTable() && e.getTableInfo().getCellSelection().isMultiCell()){
			return 1;
		}else{
			return 0;
		}
	}
}
