package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.DrawDiagonalDialog;

import java.awt.event.ActionEvent;

/**
 * The table drawing tool of the table toolbar: opens the diagonal drawing dialog (diagonal style,
 * labels and their size).
 */
public class DrawTable extends EditorAction
{
	public void actionPerformed(ActionEvent e)
	{
		if (!isEnabledState(getState(getEditorWindow(e)))) {
			return;
		}
		DrawDiagonalDialog.showDialog(getEditorWindow(e));
	}
}
