/*
 * Activates another open document window chosen by its number.
 */
package com.tf.write.editor.action;

import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class SelectWindow extends EditorAction {

	public SelectWindow() {
		super();
	}
	public void actionPerformed(ActionEvent e) {
		// The action command must be a decimal index, or parseInt throws NumberFormatException. A
		// null title means there is no such window, so nothing happens.
		String fileName = DocumentOpener2.getWindowTitle(Integer.parseInt(e.getActionCommand()));
		if (fileName == null) {
			return;
		} else {
			DocumentOpener2.activateWindow(fileName);
		}
		
	}

}
