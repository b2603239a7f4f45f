/*
 * Opens the one-line text box dialog for the window the event came from.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.OnelineTextboxDialog;

import java.awt.event.ActionEvent;

public class FormOnelineTxtbox extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		OnelineTextboxDialog.open(getWindow(e));
	}
}
