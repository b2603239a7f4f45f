/*
 * Tree cell renderer that keeps the default label, colours and selection look but shows no icon
 * for any node, leaf or folder.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class NoIconTreeCellRenderer extends DefaultTreeCellRenderer {

    public NoIconTreeCellRenderer() {}

    /**
     * 
     * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
     *      java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    public Component getTreeCellRendererComponent(	JTree tree,
													Object value,
													boolean sel,
													boolean expanded,
													boolean leaf,
													int row,
													boolean hasFocus)
	{
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Cleared after the super call, which sets the default icon, so the null icon wins.
        setIcon(null);
        return this;
    }
}
