package com.tf.write.editor.ui.dlg;

import java.awt.event.ItemEvent;

import com.tf.common.event.ModelEvent;

/**
 * Listener that ignores all events.
 */
class DummyListener {

    /**
     * The dialog is kept, but no handler uses it.
     */
    TableOfContentsDialog dialog;
    
    /**
     * Creates the listener.
     * 
     * @param dialog  the dialog owning this listener
     */
    public DummyListener(TableOfContentsDialog dialog) {
        // Lets the dialog pass events here when they should have no effect.
        this.dialog = dialog;
    }
    
    /**
     * Ignores item events.
     */
    public void handleItemEvent(ItemEvent e) {
    }

    /**
     * Does nothing.
     */
    public void handleEvent() {
    }
    
    /**
     * Ignores spin events.
     */
    public void handleSpinEvent(ModelEvent e) {
    }
}
