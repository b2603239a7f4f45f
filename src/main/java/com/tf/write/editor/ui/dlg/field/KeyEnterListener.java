package com.tf.write.editor.ui.dlg.field;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * A key listener that performs the action of the default button when Enter is pressed.
 */
class KeyEnterListener extends KeyAdapter {
	private final FieldPanel owner;
	KeyEnterListener(FieldPanel owner) {
		this.owner = owner;
	}
	
	/**
	 * Enter is passed to the dialog as if the default button were clicked, using that button's
	 * command; if there is no default button, nothing happens.
	 */
	public void keyPressed(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			// The key is handled even when the focused control would take Enter itself.
			JButton okButton = owner.host.getRootPane().getDefaultButton();
			if(okButton != null) {
				String command = owner.host.getCommand(okButton);
				ActionEvent actEvent = new ActionEvent(okButton, ActionEvent.ACTION_PERFORMED, command);
				owner.host.actionPerformed(actEvent);
			}
		}
	}
}
