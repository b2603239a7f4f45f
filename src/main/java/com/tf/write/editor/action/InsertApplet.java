package com.tf.write.editor.action;

import com.tf.write.editor.ui.dlg.InsertAppletDialog;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * This will activate the modal dialog for inserting an applet.
 */
public class InsertApplet extends EditorAction {
	public void actionPerformed(ActionEvent e) {

		// The dialog is shown for every call; this action has no state check.
		InsertAppletDialog.showDialog(getWindow(e));

	}
}
