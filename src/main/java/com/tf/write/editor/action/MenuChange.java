/*
 * Action whose actionPerformed does nothing; getActionState returns 1 regardless of the window.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

public class MenuChange extends EditorAction {

    public void actionPerformed(ActionEvent e) {
    }

    public int getActionState(EditorWindow controller) {
        return 1;
    }
}
