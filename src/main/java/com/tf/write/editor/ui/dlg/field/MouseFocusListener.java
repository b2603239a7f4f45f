package com.tf.write.editor.ui.dlg.field;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * A mouse listener that requests focus for the formula field when the mouse
 * is pressed.
 */
class MouseFocusListener extends MouseAdapter {
	private final FormulaDialog owner;
	MouseFocusListener(FormulaDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Any mouse press on the listened component sends focus to the formula field, whatever the
	 * press was on.
	 */
	public void mousePressed(MouseEvent e) {
		JTextField formulaField = FormulaDialog.getFormulaField(owner);
		formulaField.requestFocus();
	}
}
