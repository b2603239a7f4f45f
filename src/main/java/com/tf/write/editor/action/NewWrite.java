package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

/**
 * Creates a new document in the event's window.
 */
public class NewWrite extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        // The state is always 1, so this guard only matters if getActionState is overridden.
        if (isEnabledState(getActionState(getEditorWindow(e))) == false)
            return;

        // A new document is saved as the native XML, also after "NewHtml" made a web page.
        AppSettings.defaultExtension = ".xml";
        DocumentOpener2.newDocument(getEditorWindow(e));
    }

    public int getActionState(EditorWindow controller) {
        return 1;
    }

}
