package com.tf.write.editor.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ChangeListener that notifies the owner UI of every change event it receives.
 * 
 */
public class RevalidateListener implements ChangeListener {

    private final TextAreaPanelUI owner;
    
    public RevalidateListener(TextAreaPanelUI owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent e) {
        // Forwards every change event to the owner without looking at the event.
        owner.viewportChanged();
        return;
    }
}
