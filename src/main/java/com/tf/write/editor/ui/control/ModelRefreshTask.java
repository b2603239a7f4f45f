/*
 * Runnable that follows the host panel's editor, pane and document view to the current edit
 * context. Only when one exists does it refresh the attribute view of that context's registry.
 */
package com.tf.write.editor.ui.control;

import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;

class ModelRefreshTask implements Runnable {

    private final FormatPanel host;

    ModelRefreshTask(FormatPanel host) {
        this.host = host;
    }

    public void run() {
        EditContext editCtx = FormatPanel.getEditor(host).getPane().getDocumentView().getEditContext();
        if (editCtx != null) {
            ((DocumentContext) (Object) editCtx.getActionRegistry()).getAttributeView().refresh();
        }
    }
}
