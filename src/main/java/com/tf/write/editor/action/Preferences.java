/*
 * Opens the options dialog for the window that fired the event, but only when the enable state
 * allows it.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.OptionDialog;

import java.awt.event.ActionEvent;

public class Preferences extends EditorAction {
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (this.isEnabledState(this.getEnableState(this.getEditorWindow(e)))) {
            OptionDialog.open(this.getEditorWindow(e));
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.tf.write.EditorAction#getEnableState(com.tf.write.EditorWindow)
     */
    public int getEnableState(EditorWindow w) {
        // Delegates unchanged, so this action is enabled exactly when the base class says so.
        return super.getEnableState(w);
    }
}
