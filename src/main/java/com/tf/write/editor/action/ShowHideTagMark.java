package com.tf.write.editor.action;

import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Does nothing when invoked.
 */
public class ShowHideTagMark extends EditorAction {
	
	public void actionPerformed(ActionEvent ae) {
	}

}
