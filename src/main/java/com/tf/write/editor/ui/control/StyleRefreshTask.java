/*
 * Runnable queued after a style change. It reaches the edit context through the listener's panel,
 * controller, editor, pane and document view, then refreshes the style view before the attribute
 * view, skipping both when there is no context.
 */
package com.tf.write.editor.ui.control;

import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;

class StyleRefreshTask implements Runnable {

    private final StyleButtonListener handler;

    StyleRefreshTask(StyleButtonListener handler) {
        this.handler = handler;
    }

    public void run() {
        EditContext editCtx = ToolbarPanel.getController(
        		StyleButtonListener.getPanel(handler)).getEditor().getPane().getDocumentView().getEditContext();
        
        if (editCtx != null) {
            ((DocumentContext) (Object) editCtx.getActionRegistry()).getStyleView().refresh();
            ((DocumentContext) (Object) editCtx.getActionRegistry()).getAttributeView().refresh();
        }
    }
}
