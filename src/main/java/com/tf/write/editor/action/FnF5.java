/*
 * Handles F5 by running another entry from the window's action map, chosen by a system property,
 * and passes the original event through unchanged.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.LayoutModel;

import java.awt.event.ActionEvent;

/**
 * Developer모드라면 RefreshDocument를, 그렇지 않으면 Goto를 수행한다.
 */
public class FnF5 extends EditorAction {
    public void actionPerformed(final ActionEvent e) {
        if (!isEnabled(getState(getWindow(e)))) return;
        LayoutModel map = getWindow(e).getActionMap();
        
        // Boolean.getBoolean is true only when the system property "write.developerMode" equals
        // "true", ignoring case. If the property is unset, Goto runs.
        if (Boolean.getBoolean("write.developerMode")) {
            EditorAction ea = (EditorAction)map.get("RefreshDocument");
            ea.actionPerformed(e);
        } else {
            EditorAction ea = (EditorAction)map.get("Goto");
            ea.actionPerformed(e);
        }
        
        
    }

}
