/*
 * Runnable that opens one file in a given editor window through DocumentOpener2. When
 * CustomFileUtil reports the path as local, it then records the file's parent folder as the last
 * directory used.
 */
package com.tf.write.editor.action;

import com.tf.io.custom.CustomFileUtil;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorWindow;
import com.tf.write.AppSettings;
import com.tf.write.util.FileNameUtil;

// Opens the chosen file off the event thread.
class Open$1 implements Runnable {

    private final String fileName;
    private final EditorWindow editor;
    private final Open owner;

    Open$1(Open owner, String fileName, EditorWindow editor) {
        this.owner = owner;
        this.fileName = fileName;
        this.editor = editor;
    }

    public void run() {
        DocumentOpener2.openDocument(fileName, editor);
        // Only local paths update the remembered directory, so later file dialogs open in the
        // folder the local file came from.
        if (CustomFileUtil.isLocalFile(fileName)) {
            AppSettings.setLastDirectory(FileNameUtil.getParentPath(fileName));
        }
    }

}
