/*
 * Opens the change-case dialog for the acting editor, with no state check.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.ChangeCaseDialog;

import java.awt.event.ActionEvent;

/**
 * Change Case에 대한 action
 */
public class ChangeCase extends EditorAction {
	/**
	 * The dialog receives the editor taken from the event.
	 */
	public void actionPerformed(ActionEvent e) {
		ChangeCaseDialog.show(getEditor(e));
	}
}
