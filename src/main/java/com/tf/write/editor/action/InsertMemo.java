package com.tf.write.editor.action;

import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

/**
 * Action for inserting a memo; it currently does nothing.
 */
public class InsertMemo extends EditorAction {
    /**
     * Intentionally empty.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
