/*
 * Runnable that, when run, updates the attribute view and then the style view of the given
 * registry with the edit context captured at construction.
 */
package com.tf.write.editor.ui.control;

import com.tf.write.model.ActionRegistry;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;

class RefreshTask implements Runnable {

    private final ActionRegistry model;
    private final EditContext document;
    private final DrawingOwner owner;

    RefreshTask(DrawingOwner owner, ActionRegistry model, EditContext document) {
        this.owner = owner;
        this.model = model;
        this.document = document;
    }

    public void run() {
        // Throws ClassCastException if the registry passed in is not a DocumentContext.
        DocumentContext editor = ((DocumentContext) model);
        editor.getAttributeView().update(document);
        editor.getStyleView().update(document);
    }
}
