package com.tf.write.editor.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Attached to combo box editor components; it consumes no key event and changes no state, so
 * Escape still reaches other listeners.
 */
class EscapeKeyAdapter extends KeyAdapter {

	/* (non-Javadoc)
	 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e){
	    if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
	        // escape is currently ignored
	    }
	}

}
