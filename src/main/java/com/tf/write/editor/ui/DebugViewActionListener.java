/*
 * Forwards a button's action event to a DebugViewer. The component that fired the event is passed
 * along as the argument to showView.
 */
package com.tf.write.editor.ui;

import com.tf.write.model.view5.debug.DebugViewer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DebugViewActionListener implements ActionListener {
    
    private final DebugViewer view;

    DebugViewActionListener(DebugViewer view) {
        this.view = view;
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The event source is cast to Component, so an action fired by a source that is not a
        // component would throw ClassCastException here.
        view.showView((Component)e.getSource());
    }
    
}
