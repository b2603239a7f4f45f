/*
 * Action with no handler behaviour; its state is 0 when AppManager reports an embedded run and 1
 * otherwise.
 */
package com.tf.write.editor.action;

import com.tf.common.manager.AppManager;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

public class MenuFileRecent extends EditorAction {

    public void actionPerformed(ActionEvent e) {
    }

    public int getActionState(EditorWindow controller) {
        return AppManager.isEmbedded() ? 0 : 1;
    }
}
