/*
 * Opens the source view dialog for the event's editor window, and checks no enabled state first.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.ViewSourceDialog;

import java.awt.event.ActionEvent;

public class ViewSource extends EditorAction {

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        ViewSourceDialog.open(getEditorWindow(e));

    }

}
