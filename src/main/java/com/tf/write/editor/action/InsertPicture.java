package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

/**
 * Action for inserting a picture; it currently does nothing and is always
 * enabled.
 */
public class InsertPicture extends EditorAction {
    /**
     * Intentionally empty.
     */
    public void actionPerformed(ActionEvent e) {
    }

	/**
	 * Always enabled, bypassing the base-class check.
	 */
	public int isEnabled(EditorWindow editorWindow) {
		return 1;
	}
}
