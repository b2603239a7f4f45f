/*
 * Enters print preview and locks editing. The page layout's preview scale becomes the zoom, zoom
 * type is set to 0, and the caret, editing and toolbar index 4 are switched. After that, every
 * window action not on an allow list is disabled. Every editor action that is not navigation or
 * scrolling is disabled too, and a showing picture panel is hidden. PreviewClose reverses these
 * steps. In restricted mode the action is disabled.
 */
package com.tf.write.editor.action;

import com.tf.write.ActionNames;
import com.tf.write.AppSettings;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.ActionProxy;
import com.tf.write.model.EditContext;
import com.tf.write.model.NavigationAction;
import com.tf.write.model.ScrollAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class PrintPreview extends EditorAction implements ActionNames {

    public void actionPerformed(ActionEvent e) {
        if (this.isEnabledState(this.getEnableState(this.getEditorWindow(e)))) {
            EditContext view = getEditContext(e);

            // getScale(true) asks for the preview scale. A negative value leaves the editor
            // unchanged.
            float scale = view.getPageLayout().getScale(true);
            if (scale >= 0) {
                EditorWindow window = getEditorWindow(e);
                window.enterPreview();
                window.setEditingEnabled(false);
                window.setToolbarVisible(4, true);
                // The scale factor becomes a whole percent, so 0.5 becomes zoom 50.
                getDocumentSession(e).setZoom((int) (scale * 100f));
                getDocumentSession(e).setZoomType(0);
                view.setCaretVisible(false);
                view.getEditModel().setEditable(false);
                view.setPreviewMode(true);

                view.repaint();

                disableMenuItems(window);
                disableEditorActions(view);

                // Only the panel is hidden and the stored visibility setting stays as it was,
                // which lets PreviewClose reopen the panel from that setting.
                if (window.getPanelManager().getPicturePanel().isShowing()) {
                    window.getPanelManager().getPicturePanel().setVisible(false);
                }
            }
        }
    }


    /**
     * Restricted mode always returns 0, whatever the base class would report.
     */
    public int getEnableState(EditorWindow w) {
        if (AppSettings.restrictedMode) {
            return 0;
        }
        return super.getEnableState(w);
    }

    /**
     * Disables every window action except those allowed in print preview.
     * 
     * @param w
     *            EditorWindow
     */
    private static void disableMenuItems(EditorWindow w) {
        // Keys from the window's action map are cast to String before the allow-list test.
        Object[] objs = w.getEditorActions().allKeys();
        for (int i = 0; i < objs.length; i++) {
            String key = (String) objs[i];
            if (!isPreviewAllowed(key)) {
                EditorAction action = (EditorAction) w.getEditorActions().get(key);
                action.setEnabled(false);
            }
        }
    }

    /**
     * @param key
     *            key String
     * @return whether the action stays enabled in print preview
     */
    public static boolean isPreviewAllowed(String key) {
        // The allowed keys include the file, window and help entries and the preview controls
        // PreviewClose, PreviewZoom and PrintDirect. Preview can therefore still be zoomed,
        // printed and closed.
        if (key == "MenuFile" || key == "NewWrite"
                || key == "Open"
                || key == "Close"
                || key == "Save"
                || key == "SaveAs" || key == "SaveAsPDF"
                || key == "DoPrint"
                || key == "SendAttachedMail"
                || key == "DocumentInfo"
                || key == "MenuFileRecent"
                || key == "Exit"
                || key == "MenuEdit"
                || key == "MenuView"
                || key == "MenuTool"
                || key == "ZoomSelect"
                || key == "MenuInsert"
                || key == "Reference"
                || key == "MenuTextbox"
                || key == "MenuFormat"
                || key == "MenuTools"
                || key == "MenuTable"
                || key == "MenuTableInsert"
                || key == "MenuTableDelete"
                || key == "MenuTableSelect"
                || key == "MenuAutoSet"
                || key == "MenuChange"
                || key == "MenuWindow"
                || key == "ArrangeAllWindow"
                || key == "SplitWindow"
                || key == "MenuHelp"
                || key == "Help"
                || key == "About"
                || key == "PreviewClose"
                || key == "PrintDirect"
                || key == "PreviewZoom"
                || key == "RecentFile"
                || key == "SelectWindow"
                || key == "DrawingCancel") {
            return true;
        }
        return false;
    }

    /**
     * Disables the editor's own actions except navigation and scrolling.
     * 
     * @param view
     *            EditContext
     */
    private static void disableEditorActions(EditContext view) {
        // NavigationAction and ScrollAction instances stay enabled so caret movement and scrolling
        // still work in preview.
        Action actions[] = view.getActionContext().getActions();
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                if (!(actions[i] instanceof NavigationAction) && !(actions[i] instanceof ScrollAction)) {
                    actions[i].setEnabled(false);
                }
            }
        }
        // The same filter is applied to each action set along the proxy chain. The do-while needs
        // a non-null first proxy.
        ActionProxy proxy = view.getActionProxy();
        do {
            actions = proxy.getActions();
            if (actions != null) {
                for (int i = 0; i < actions.length; i++) {
                    if (!(actions[i] instanceof NavigationAction)
                            && !(actions[i] instanceof ScrollAction)) {
                        actions[i].setEnabled(false);
                    }
                }
            }
            proxy = proxy.getNext();
        } while (proxy != null);
    }
}
