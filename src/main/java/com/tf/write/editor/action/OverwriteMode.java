/*
 * Switches overwrite mode for the event's editor window through OverwriteSwitch.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.OverwriteSwitch;

import java.awt.event.ActionEvent;

public class OverwriteMode extends EditorAction {

    public void actionPerformed(ActionEvent e) {

        OverwriteSwitch.toggle(getEditorWindow(e));
    }

}
