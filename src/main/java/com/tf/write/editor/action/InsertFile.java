/*
 * Opens a file dialog owned by the editor window, titled from string resources, given the document
 * filters and started in the last used directory.
 */
package com.tf.write.editor.action;

import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IFileDialog;
import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.FileDialogFilters;
import com.tf.write.debug.DebugLog;
import com.tf.write.resource.StringResources;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Shows a dialog for choosing a file to insert into the document in the
 * window.
 */
public class InsertFile extends EditorAction {
    /**
     * Invoked by tho window's menu or button to insert a file.
     */
    public void actionPerformed(ActionEvent e) {
        EditorWindow wnd = getEditorWindow(e);

        // The window must be a Component to own the dialog; otherwise the action stops, logging
        // only when debug logging is on.
        if (!(wnd instanceof Component)) {
            if (DebugLog.enabled)
                DebugLog.check(false, "The Write is not a component.");
            return;
        }

        // Each link from logic through model and edit context to document is checked in turn, so a
        // window without a loaded document returns before any dialog appears.
        if (wnd.getLogic() == null || wnd.getLogic().getModel() == null
                || wnd.getLogic().getModel().getEditContext() == null
                || wnd.getLogic().getModel().getEditContext().getDocument() == null) {
            if (DebugLog.enabled)
                DebugLog.check(false, "at least a child of the Write is null.");
            return;
        }

        String title = StringResources.getString("IDMS_INSERT_FILE_TITLE");
        IFileDialog fileDialog = FileDialogFactory.createFileDialog((Component) wnd,
                title, 0);
        fileDialog.setFilters(FileDialogFilters.DOCUMENT_FILTERS, 1);
        fileDialog.setDirectory(AppSettings.getLastDirectory());

        fileDialog.setVisible(true);
        int result = fileDialog.getResult();

        if (result == 0) {
            // Do nothing.
            return;
        }
    }
}
