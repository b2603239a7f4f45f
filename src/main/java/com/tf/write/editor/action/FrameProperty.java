package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.FramePropertyDialog;

import java.awt.event.ActionEvent;

public class FrameProperty extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		FramePropertyDialog.open(getWindow(e));
	}
}
