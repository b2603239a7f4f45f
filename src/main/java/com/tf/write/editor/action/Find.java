/*
 * Opens the find dialog when the action is enabled.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.viewer.ui.dlg.FindDialog;

import java.awt.event.ActionEvent;

public class Find extends EditorAction {
    public void actionPerformed(final ActionEvent e) {
        if (!isEnabled(getState(getWindow(e)))) return;
        FindDialog.show(getWindow(e), 0);
    }
    @Override
    public int getState(EditorWindow window) {
        // The inherited state is returned unchanged, so find is enabled exactly when the base
        // action is.
        int res = super.getState(window);
        return res;
    }
}
