/*
 * Reloads the current document from its file after the user confirms. New, never-saved documents
 * are skipped. After confirmation the window closes the document and reopens the same path on a
 * background thread.
 */
package com.tf.write.editor.action;

import com.tf.common.control.MessageBox;
import com.tf.common.manager.ProductInfo;
import com.tf.write.DocumentOpener2;
import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class RefreshDocument extends EditorAction {

    private static final long serialVersionUID = 3293472605464825172L;

    public void actionPerformed(ActionEvent e) {
        final EditorWindow owner = getEditorWindow(e);
        DocumentSession session = owner.getEditorPane().getDocumentSession();
        if( session.isNewDocument() ) return;

        String msg = StringResources.getString("IDMS_REFRESH_DOCUMENT");

        // Any result other than 0 from the message box cancels the reload.
        if (MessageBox.show((Component) owner, msg, ProductInfo.getString("@@TFWRITE@@"),
                0, 3) != 0) {
            return;
        }

        // The path is read while the session is still open, and the reopen thread uses only this
        // copy.
        final String path = session.getFilePath();
        owner.closeDocument();
        new Thread(new Runnable() {
            public void run() {
                DocumentOpener2.open(path, owner);
            }
        }).start();
    }
}
