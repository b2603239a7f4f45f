/*
 * Opens the page background dialog, with no enable check of its own.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.BackgroundDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

public class Background extends EditorAction{

    public void actionPerformed(ActionEvent e){
        EditorWindow editor = getEditor(e);
        // The dialog gets the editor as parent only when it is an AWT Frame. Otherwise it receives
        // null.
        if(!(editor instanceof Frame)) editor = null;
        BackgroundDialog.show(editor);
    }
}
