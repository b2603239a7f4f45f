package com.tf.write.editor.ui.dlg;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Listens any key activities.
 */
class KeyActivityListener implements KeyListener 
{    
	/**
	 * Any key event marks the owner's display text as being edited by the user.
	 */
	private final HyperlinkDialog owner;
  
	/**
	 * Class constructor.
	 * 
	 * @param owner  the owner.
	 */
	KeyActivityListener (HyperlinkDialog owner) {
		this.owner = owner;
	}
  
	/*
	(non-Javadoc)
	@see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	*/
	public void keyTyped(KeyEvent e) {
		owner.setUpdatingDisplayText(true);
	}

	/*
	(non-Javadoc)
	@see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	*/
	public void keyPressed(KeyEvent e) {
		owner.setUpdatingDisplayText(true);
	}

	/*
	(non-Javadoc)
	@see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	*/
	public void keyReleased(KeyEvent e) {
		owner.setUpdatingDisplayText(true);    
	}
}
