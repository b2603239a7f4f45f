/*
 * Reopens documents that were picked in an auto-recovery dialog. When the event comes from a
 * component inside an AutoRecoveryDialog, each recovery name becomes a .wbf path in the
 * application's auto-save directory. Each path is opened in the editor window found by walking up
 * from the event source, and the dialog is then hidden and disposed. Events from any other source
 * are ignored.
 */
package com.tf.write.editor.action;

import com.tf.common.dlg.AutoRecoveryDialog;
import com.tf.common.manager.AppManager;
import com.tf.write.DocumentOpener2;
import com.tf.write.EditorWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EventObject;

import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class WriteAutoRecovery implements ActionListener {
    /**
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt
     * .event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {

        String[] names;
        AutoRecoveryDialog dialog;
        String dir;
        String fileName;
        EditorWindow editor;

        if (e.getSource() instanceof Component) {
            Component comp = (Component) e.getSource();

            // Only a click inside an AutoRecoveryDialog does anything, and findWindow is called a
            // second time to get the dialog for the cast.
            if (findWindow(comp) instanceof AutoRecoveryDialog) {
                dialog = (AutoRecoveryDialog) findWindow(comp);
                names = dialog.getRecoveryNames();
                dir = AppManager.getInstance().getAutoSaveDirectory();
                // The separator is added so that names join cleanly: dir "recovery" with name
                // "doc1" gives "recovery" + separator + "doc1.wbf".
                if (!dir.endsWith(File.separator)) {
                    dir = dir + File.separator;
                }

                for (int i = 0; i < names.length; i++) {
                    fileName = dir + names[i] + ".wbf";
                    // findEditor returns null when no EditorWindow is an ancestor, and that null
                    // is passed on to openDocument.
                    editor = findEditor(e);
                    DocumentOpener2.openDocument(fileName, editor);
                }
                // The dialog is closed only after every listed name has been handed to
                // openDocument.
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }
    
    /**
     * Starts at the parent rather than at the component itself, climbs to the first Window
     * ancestor and returns null when there is none.
     */
    private Window findWindow(Component comp) {

        Container root = comp.getParent();
        while (root != null) {
            if (root instanceof Window) {
                return (Window) root;
            }

            root = root.getParent();
        }
        return null;
    }

    /**
     * Walks from the event source up to an EditorWindow. A popup menu jumps to its invoker and a
     * tool bar to its parent, so that menu items and tool bar buttons reach their window. Returns
     * null once the chain ends.
     */
    private EditorWindow findEditor(EventObject e) {

        Component root = (Component) e.getSource();
        while (!(root instanceof EditorWindow)) {

            if (root instanceof JPopupMenu) {
                root = ((JPopupMenu) root).getInvoker();
                continue;
            }

            if (root instanceof JToolBar) {
                root = ((JToolBar) root).getParent();
                continue;
            }

            if (root == null) {
                return null;
            }
            root = root.getParent();
        }
        return (EditorWindow) root;
    }
}
