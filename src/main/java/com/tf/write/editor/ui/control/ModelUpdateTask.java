/*
 * Runnable that flags the host panel as updating, then refreshes the style view and every
 * attribute view of the current edit context.
 */
package com.tf.write.editor.ui.control;

import com.tf.write.model.DocumentContext;

class ModelUpdateTask implements Runnable {

    private final FormatPanel host;

    ModelUpdateTask(FormatPanel host) {
        this.host = host;
    }

    public void run() {
        // The flag is set before both refreshes and is still set when run returns.
        FormatPanel.setUpdating(host, true);
        ((DocumentContext) (Object) FormatPanel.getEditor(host).getPane().getDocumentView().getEditContext().getActionRegistry()).getStyleView().refresh();
        ((DocumentContext) (Object) FormatPanel.getEditor(host).getPane().getDocumentView().getEditContext().getActionRegistry()).getAttributeView().refreshAll();
    }
}
