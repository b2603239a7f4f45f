/*
 * Opens the word count dialog only when the state marks the action enabled. getState returns the
 * base EditorAction state unchanged.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.WordCountDialog;

import java.awt.event.ActionEvent;

public class WordCount extends EditorAction {

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled(getState(getEditorWindow(e)))) {
			return;
		}

		WordCountDialog.open(getEditorWindow(e));
	}

	/**
	 * @see com.tf.write.EditorAction#getState(EditorWindow)
	 */
	public int getState(EditorWindow window) {
		return super.getState(window);
	}
}
