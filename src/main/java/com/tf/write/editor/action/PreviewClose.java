/*
 * Leaves print preview and restores the editing state that PrintPreview turned off. Zoom comes
 * back from the page layout's scale, and the zoom type comes from the document's settings. The
 * caret, editing and preview flag are reset, and every window action and editor action is enabled.
 * The picture panel reopens if the stored setting asks for it. Scrolling to the caret and
 * refreshing the view and selection are then queued on the event thread.
 */
package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionProxy;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ModelException;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class PreviewClose extends EditorAction {

    public void actionPerformed(ActionEvent e) {
        final EditContext view = getEditContext(e);
        // A negative scale skips the whole restore. Otherwise the scale is a factor: 0.75 becomes
        // zoom 75.
        float scale = view.getPageLayout().getScale(false);

        if (scale >= 0) {
            EditorWindow window = getEditorWindow(e);
            window.exitPreview();
            // Hides toolbar index 4, the same index PrintPreview makes visible.
            window.setToolbarVisible(4, false);
            getDocumentSession(e).setZoom((int) (scale * 100f));
            // The zoom type is read back from the document settings, replacing the 0 that preview
            // forced.
            int m2ZoomType = ElementUtil.getZoomType(getDocumentSession(e).getEditContext()
                    .getModelDocument().getDocumentSettings());
            getDocumentSession(e).setZoomType(m2ZoomType);
            view.setCaretVisible(true);
            view.getEditModel().setEditable(true);
            view.setPreviewMode(false);

            enableMenuItems(window);
            enableEditorActions(view);

            // Only the non-restricted visibility setting is consulted here. PrintPreview hid the
            // panel without changing this setting.
            if (window.getSettings().picturePanelVisible == true) {
                window.getPanelManager().getPicturePanel().setVisible(true);
            }

            // invokeLater runs this after the events already pending on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        view.scrollRectToVisible(view.getPageLayout().modelToView(view, view.getCaretOffset()));

                        DocumentContext document = view.getActionContext();
                        document.getViewUpdater().update();
                        document.getSelectionUpdater().refresh();
                    } catch (ModelException ex) {
                        ex.printStackTrace();
                    }
                }
            });

            view.repaint();
        }
    }

    /**
     * Enables every registered window action whatever its state was, including any that were
     * disabled before preview for other reasons.
     */
    private static void enableMenuItems(EditorWindow window) {
        Object[] objs = window.getEditorActions().allKeys();
        for (int i = 0; i < objs.length; i++) {
            String key = (String) objs[i];
            EditorAction action = (EditorAction) window.getEditorActions().get(key);
            action.setEnabled(true);
        }
    }

    /**
     * The proxy chain is walked with do-while, so getActionProxy must return a non-null first
     * proxy.
     */
    private static void enableEditorActions(EditContext view) {
        Action actions[] = view.getActionContext().getActions();
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                actions[i].setEnabled(true);
            }
        }
        ActionProxy proxy = view.getActionProxy();
        do {
            actions = proxy.getActions();
            if (actions != null) {
                for (int i = 0; i < actions.length; i++) {
                    actions[i].setEnabled(true);
                }
            }
            proxy = proxy.getNext();
        } while (proxy != null);
    }
}
