/*
 * Opens the print options dialog for the event's window, with no enable-state check before it
 * opens.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.PrintOptionDialog;

import java.awt.event.ActionEvent;

public class PrintOption extends EditorAction {
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        PrintOptionDialog.open(getEditorWindow(e));
    }
}
