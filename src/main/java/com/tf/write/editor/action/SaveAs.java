/*
 * Passes save-as to a new instance of the viewer's Save action with the event's window, once the
 * inherited enable check allows it.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.viewer.action.Save;

import java.awt.event.ActionEvent;

public class SaveAs extends EditorAction {
    private static final long serialVersionUID = -7220346517147884477L;

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (this.isEnabledState(this.getEnableState(this.getEditorWindow(e)))) {
            (new Save()).saveAs(this.getEditorWindow(e));
        }
    }

}
