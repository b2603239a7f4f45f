/*
 * Opens the drop-cap dialog, and is enabled only while the base state is available and
 * DropCapDialog.canInsertDropCap accepts the window.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.DropCapDialog;

import java.awt.event.ActionEvent;

/**
 * Shows the drop cap dialog.
 */
public class DropCap extends EditorAction {

    public void actionPerformed(ActionEvent evt) {
        
        // Rechecks the enabled state before showing the dialog.
        if(!isAvailable(getEnabledState(getEditorWindow(evt)))) {
            return;
        }
        DropCapDialog.show(getEditorWindow(evt));
    }

    /**
     * return the state(enabled, disabled ...) of this action class.
     */
    public int getEnabledState(EditorWindow window) {
        
        if (!isAvailable(super.getEnabledState(window))) {
            return 0;
        }
        
        return DropCapDialog.canInsertDropCap(window) ? 
                1 : 0 ;
    }
}
