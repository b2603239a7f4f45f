/*
 * Sets the view controller's mode to EditContext.VIEW_NORMAL when the event yields a view
 * controller, and otherwise does nothing.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

/**
 * Turn on layout view.
 */
public class ViewLayout extends EditorAction {

    /**
     * @see
     * java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (getViewController(e) != null) {
            getViewController(e).setViewMode(EditContext.VIEW_NORMAL);
        }
    }

}
