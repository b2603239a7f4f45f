package com.tf.write.editor.ui.dlg.field;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;

/**
 * A focus listener that sets focus on the default target control.
 */
class FocusGainedListener extends FocusAdapter {
	private final FieldDialog owner;
	FocusGainedListener(FieldDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Runs on every focus gain, so focus is always passed on to whatever target the owning dialog
	 * names at that moment.
	 */
	public void focusGained(FocusEvent e) {
		JComponent target = FieldDialog.getFocusTarget(owner);
		target.requestFocus();
	}
}
