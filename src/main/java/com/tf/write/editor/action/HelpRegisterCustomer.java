/*
 * Shows help entry 107 through AppManager for the event's window; with no getState override, the
 * enabled state comes from EditorAction.
 */
package com.tf.write.editor.action;

import com.tf.common.manager.AppManager;
import com.tf.write.EditorAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class HelpRegisterCustomer extends EditorAction {
    
    public void actionPerformed(ActionEvent e) {
        AppManager.getInstance().show((Component) getWindow(e), 107);
    }
    
}
