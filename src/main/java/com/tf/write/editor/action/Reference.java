/*
 * Does nothing when performed, yet always reports itself enabled.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

/**
 * Not implemented yet
 */
public class Reference extends EditorAction {
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tf.write.EditorAction#getEnableState(com.tf.write.EditorWindow)
     */
    public int getEnableState(EditorWindow w) {
        // Returns 1 without asking the base class, so the action stays enabled even where
        // base-class checks would disable others.
        return 1;
    }

}
