/*
 * Opens the text direction dialog for the editor window that sent the event, and checks no enabled
 * state first.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.TextDirectionDialog;

import java.awt.event.ActionEvent;

public class TextDirection extends EditorAction {

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        TextDirectionDialog.open(getEditorWindow(e));
    }

}
