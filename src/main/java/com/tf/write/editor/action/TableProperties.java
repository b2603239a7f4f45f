package com.tf.write.editor.action;

import com.tf.write.EditorWindow;
import com.tf.write.viewer.ui.dlg.TablePropertiesDialog;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Execute the dialog for the table properties.
 *
 */
public class TableProperties extends EditorAction {

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e){
		if(!isEnabledState(getState(getEditor(e)))){
			return;
		}
		TablePropertiesDialog.open(getEditor(e));
	}

	/**
	 * {@inheritDoc}
	 */
	public int getState(EditorWindow e){
		if(!isEnabledState(super.getState(e))){
			return 0;
		}
		// Properties are enabled for a selection in the table's cells, the caret in one cell included.
		if(e.getTableInfo().getCellSelection().isInTable() && e.getTableInfo().getCellSelection().isMultiCell()){
			return 1;
		}else{
			return 0;
		}
	}
}
