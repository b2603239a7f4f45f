/*
 * Editor action whose actionPerformed ignores its event, so it changes nothing.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class AddFrameTop extends EditorAction {
	public void actionPerformed(ActionEvent ae) {
		
	}
}// end of AddFrameTop.java
