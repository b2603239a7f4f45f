package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorAction;

import java.awt.event.ActionEvent;

public class NewHtml extends EditorAction {
    
     public void actionPerformed(ActionEvent e) {
         // The shared static is read when an untitled document is saved; NewWrite sets it back
         // to .xml.
         AppSettings.defaultExtension = ".htm";
         DocumentOpener2.newDocument(getEditorWindow(e));
     }
}
