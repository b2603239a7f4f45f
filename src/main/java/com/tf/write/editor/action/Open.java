/*
 * Shows a load dialog and opens the chosen file on a new thread via Open$1. In single-frame mode,
 * an unmodified untitled document is closed first, and a cancelled close aborts the open. The
 * chosen filter is kept in a static field, so the next dialog starts with it. Dismissing the
 * dialog returns focus to the edit context.
 */
package com.tf.write.editor.action;

import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IFileDialog;
import com.tf.common.control.impl.SwingFileDialog;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.AppSettings;
import com.tf.write.FileDialogFilters;
import com.tf.write.FrameUtil;
import com.tf.write.model.Section;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.viewer.action.OptionalClose;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;

public class Open extends EditorAction {
    private static final long serialVersionUID = -6966720487133015939L;
    /**
     * Shared by all Open instances and starts at 1. It is updated only when the dialog returns a
     * directory.
     */
    public static int filterIndex = 1;

    public void actionPerformed(final ActionEvent e) {
        final EditorWindow controller = getEditorWindow(e);
        if (isEnabledState(getActionState(getEditorWindow(e))) == false)
            return;

        // in single frame mode an untouched untitled document is closed first
        if (FrameUtil.isSingleFrame() && !controller.getDocumentPane().isModified()
                && ((Section) controller.getDocumentPane().getEditor().getContext().getDocument()).isUntitled()) {
            OptionalClose close = new OptionalClose();
            close.actionPerformed(new ActionEvent(controller, ActionEvent.ACTION_PERFORMED,
                    "close"));
            // If the user cancels the close, the open is abandoned before any dialog appears.
            if (close.isCancelled()) {
                return;
            }
        }
        // The dialog title is the second string of the resource entry stored under "Open".
        String title = WriteActionResource.getResourceMap().get("Open")[1];
        final IFileDialog fd = FileDialogFactory.createFileDialog((Component) controller, title, FileDialog.LOAD);
        fd.setFilters(FileDialogFilters.OPEN_FILTERS, filterIndex);
        fd.setCurrentDirectory(AppSettings.getLastDirectory());
        fd.setVisible(true);

        // A result equal to FileDialog.LOAD means a file was confirmed; any other result falls
        // through to refocusing the editor.
        if (fd.getResult() == FileDialog.LOAD) {
            if (fd.getFile() != null) {
                String fullPath = null;

                if (fd.getDirectory() != null) {
                    fullPath = fd.getDirectory() + fd.getFile();
                    filterIndex = fd.getFilterIndex();
                } else {
                    // With no directory reported, only a SwingFileDialog can supply the path,
                    // through its selected File; other dialog types leave fullPath null and
                    // nothing opens.
                    if (fd instanceof SwingFileDialog) {
                        SwingFileDialog _fd = (SwingFileDialog) fd;
                        if (_fd.getSelectedFile() != null)
                            fullPath = _fd.getSelectedFile().getAbsolutePath();
                    }
                }

                if (fullPath != null) {
                    // The document is opened on a separate thread so the event handler returns at
                    // once.
                    new Thread(new Open$1(this, fullPath, controller)).start();
                }
            }
        } else {
            // After a cancelled dialog, keyboard focus goes back to the edit context.
            if (getEditContext(e) != null) {
                getEditContext(e).requestFocusInWindow();
            }
        }
    }

    public int getActionState(EditorWindow controller) {
        return 1;
    }
}
