/*
 * Passes the unchanged event to the window's "ViewFootnotes" action, so footnote navigation uses
 * that same handler.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * ViewFootnotes 클래스로 리다이렉트만 해주면 된다.
 */
public class GoToFootnote extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		getWindow(e).getActionMap().get("ViewFootnotes").actionPerformed(e);
	}
}
