/*
 * Moves keyboard focus to the font-name combo box and selects its text, so typing replaces the
 * current font name.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Gives focus to the font combo box
 */
public class FontToolbar extends EditorAction {

	public void actionPerformed(final ActionEvent e) {
		// getState is checked again so that the shortcut does nothing in style types 9 and 10.
		if (!isEnabled(getState(getWindow(e)))) return;

		JComboBox fontBox = getWindow(e).getFontNameBox();
		// The combo may be missing or on a hidden toolbar. In that case nothing happens, rather
		// than a focus request on an invisible component.
		if (fontBox != null && fontBox.isShowing()) {
			// After focus moves, all of the editor's text is selected. The cast assumes the
			// combo's editor component is a JTextComponent.
			fontBox.requestFocus();
			((JTextComponent) fontBox.getEditor().getEditorComponent()).selectAll();
		}
	}

	@Override
	public int getState(EditorWindow window) {
		// Only an enabled base state goes on to the style-type test.
		int res = super.getState(window);
		if (!isEnabled(res)) return 0;
		
		// disabled for style types 9 and 10
		int styleType = window.getMainPanel().getSession().getContext().getCurrentStyle().getType();
		if (styleType == 9 || styleType == 10) {
			return 0;
		}

		return 1;
	}
}
