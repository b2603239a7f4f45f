package com.tf.write.editor.ui.dlg.field;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A document listener that enables the OK button when the formula field isn't empty.
 */
class DocumentEnableListener implements DocumentListener {
	private final FormulaDialog owner;
	DocumentEnableListener(FormulaDialog owner) {
		this.owner = owner;
	}
	
	public void insertUpdate(DocumentEvent e) {
		updateButtonState();
	}
	
	public void removeUpdate(DocumentEvent e) {
		updateButtonState();
	}
	
	/**
	 * Called only for attribute changes, so it has no effect here but keeps the button state in
	 * step.
	 */
	public void changedUpdate(DocumentEvent e) {
		// not called for plain text fields.
		updateButtonState();
	}
	
	private void updateButtonState() {
		JButton okButton = FormulaDialog.getOkButton(owner);
		JTextField formulaField = FormulaDialog.getFormulaField(owner);		
		// An empty formula keeps OK disabled. Whitespace still counts as content.
		okButton.setEnabled(formulaField.getText().length() > 0);
	}
}
