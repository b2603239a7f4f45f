/*
 * Shows help entry 104 through AppManager for the event's window, enabled only before registration
 * and while HelpAccess reports the entry available.
 */
package com.tf.write.editor.action;

import com.tf.common.help.HelpAccess;
import com.tf.common.manager.AppManager;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class HelpRegister extends EditorAction {
    
    public void actionPerformed(ActionEvent e) {
        AppManager.getInstance().show((Component) getWindow(e), 104);
    }
    
    public int getState(EditorWindow window) {
        // Once AppManager reports registration the result is 0, whatever HelpAccess would answer.
        if (AppManager.isRegistered()) {
            return 0;
        }
        return (HelpAccess.isAvailable(104)) ? 1 : 0;
    }
}
