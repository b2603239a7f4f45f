/*
 * Opens the image inserter on the editor component once isEnabled allows it. The path passed in
 * starts as the DOCS path from PathResolver and is then replaced by whatever insertImage returns,
 * so the next call starts from that value.
 */
package com.tf.write.editor.action;

import com.tf.common.filesystem.PathResolver;
import com.tf.drawing.ImageInserter;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;

import java.awt.event.ActionEvent;

/**
 * Inserts an image on the current position.
 */
public class InsertImage extends EditorAction {
    private String imagePath;

    /**
     * Invoked when image is inserted in the writer.
     */
    public void actionPerformed(ActionEvent e) {
		if(!hasEnabledFlag(isEnabled(getEditorWindow(e)))) {
			return;
		}

        EditorWindow editorWindow = getEditorWindow(e);

        getEditContext(e);

        if (imagePath == null) {
            imagePath = PathResolver.getInstance().getPath("DOCS");
        }
        imagePath = ImageInserter.insertImage(editorWindow.getComponent(), imagePath, true, true);
    }
}
