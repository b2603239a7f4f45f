package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.FtpLocationDialog;

import java.awt.event.ActionEvent;

public class FtpLocation extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		FtpLocationDialog.open(getWindow(e));
	}
}
