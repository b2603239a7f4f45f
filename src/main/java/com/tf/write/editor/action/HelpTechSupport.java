/*
 * Shows help entry 103 through AppManager for the event's window, and is enabled only while
 * HelpAccess reports that entry available.
 */
package com.tf.write.editor.action;

import com.tf.common.help.HelpAccess;
import com.tf.common.manager.AppManager;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class HelpTechSupport extends EditorAction {
    
    public void actionPerformed(ActionEvent e) {
        AppManager.getInstance().show((Component) getWindow(e), 103);
    }
    
    /**
     * Neither the base state nor the window is consulted; availability alone gives 1 or 0.
     */
    public int getState(EditorWindow window) {
        return (HelpAccess.isAvailable(103)) ? 1 : 0;
    }
}
