/*
 * Flips the forms toolbar flag and shows or hides toolbar 1 to match. With no getState override,
 * the base EditorAction state applies.
 */
package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

public class ShowHideToolBarForms extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        EditorWindow window = getEditorWindow(e);
        if (window == null) {
            return;
        }

        AppSettings appSettings = window.getAppSettings();
        appSettings.formsToolBar = !appSettings.formsToolBar;
        window.setToolBarVisible(1, appSettings.formsToolBar);
    }

}
