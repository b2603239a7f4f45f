package com.tf.write.editor.ui.dlg;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Listens for double clicks on the dialog's document tree and applies the link of
 * the selected node when that node holds a {@link TreeItem}.
 */
class TreeDoubleClickListener extends MouseAdapter {

    /**
     * Reference to the owning dialog
     */
    private final HyperlinkDialog owner;

    /**
     * @param owner the owning dialog
     */
    TreeDoubleClickListener(HyperlinkDialog owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        int clicks = e.getClickCount();
        // A triple click also passes the click count test and applies the link again.
        if (SwingUtilities.isLeftMouseButton(e) && clicks >= 2) {

            TreePath path = HyperlinkDialog.getDocumentTree(owner).getSelectionPath();

            if (path == null || path.getPath() == null) {
                return;
            }

            Object[] objects = path.getPath();
            // A path of length one is only the root, which is never applied.
            if (objects.length > 1) {
                // last object is current selection
                DefaultMutableTreeNode selection = (DefaultMutableTreeNode) objects[objects.length - 1];
                // Only nodes holding a TreeItem carry a link; grouping nodes are ignored.
                if (selection.getUserObject() instanceof TreeItem) {
                    HyperlinkDialog.applyLinkOf(owner);
                }
            }
        }
    }

}
