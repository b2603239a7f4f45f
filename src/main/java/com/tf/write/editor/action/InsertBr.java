package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.InsertBreakDialog;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * This will activate the modal dialog of this action.
 */
public class InsertBr extends EditorAction {
	public void actionPerformed(ActionEvent e) {

		// This action shows the break dialog without a state check.
		InsertBreakDialog.showDialog(getWindow(e));

	}
}
