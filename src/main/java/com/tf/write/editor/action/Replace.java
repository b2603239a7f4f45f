/*
 * Opens the find dialog, with mode argument 1, for the event's window when the action is enabled.
 * The enable state is the base class's, unchanged, so this action is available exactly when the
 * base class allows.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.viewer.ui.dlg.FindDialog;

import java.awt.event.ActionEvent;

public class Replace extends EditorAction {
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (this.isEnabledState(this.getEnableState(this.getEditorWindow(e)))) {
            FindDialog.open(this.getEditorWindow(e), 1);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.tf.write.EditorAction#getEnableState(com.tf.write.EditorWindow)
     */
    public int getEnableState(EditorWindow w) {
        return super.getEnableState(w);
    }
}
