package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Gives focus to the font size combo box
 */
public class FontSizeToolbar extends EditorAction {

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled(getState(getWindow(e)))) return;
		
		JComboBox fontSizeBox = getWindow(e).getFontSizeBox();
		// Focus moves only when the box exists and is on screen. Its editor, cast to
		// JTextComponent, then has all its text selected so typing replaces it.
		if (fontSizeBox != null && fontSizeBox.isShowing()) {
			// move focus to the combo box
			fontSizeBox.requestFocus();
			((JTextComponent) fontSizeBox.getEditor().getEditorComponent()).selectAll();
		}
	}
	
    @Override
    public int getState(EditorWindow window) {
        int res = super.getState(window);
		// A disabled base state or style type 9 or 10 gives 0; otherwise 1.
		if (!isEnabled(res)) return 0;
		
		// disabled for style types 9 and 10
		int styleType = window.getMainPanel().getSession().getContext().getCurrentStyle().getType();
		if (styleType == 9 || styleType == 10) {
			return 0;
		}
        
        return 1;
    }
}
