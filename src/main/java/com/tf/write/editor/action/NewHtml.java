package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class NewHtml extends EditorAction {
    
     public void actionPerformed(ActionEvent e) {
         // This sets a shared static, so it also affects every document created afterwards, not
         // just this one.
         AppSettings.defaultExtension = ".htm";
         DocumentOpener2.newDocument(getEditorWindow(e));
     }
}
