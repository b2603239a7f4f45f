/*
 * List cell renderer that gives every font-name cell a fixed 270 by 20 size. On first paint it
 * draws the name in its own 14-point plain font when that font can show every character of the
 * name and is not a symbol font. A fresh renderer is built for each cell, so each cell keeps its
 * own font and one-time flag.
 */
package com.tf.write.editor.ui.control;

import com.tf.common.font.FontUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class FontNameCellRenderer extends JLabel implements ListCellRenderer, Serializable {

    private static final int PREFERRED_WIDTH  = 270;

    private static final int PADDING = 5;

    private static final int PREFERRED_HEIGHT = 20;

    protected static Border defaultBorder = new EmptyBorder(1, 1, 1, 1);

    // set once the cell's own font has been applied on first paint
    private boolean fontApplied = false;

    public FontNameCellRenderer() {
        super();
        setOpaque(true);
        setBorder(defaultBorder);
    }

    public Dimension getPreferredSize() {

        Dimension result = new Dimension();

        result.height = PREFERRED_HEIGHT;
        result.width  = PREFERRED_WIDTH;

        return result;
    }

    /**
     * Reusing one instance would carry the first cell's font and applied flag into every later
     * cell.
     */
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
        // Get a new renderer for every cell
        FontNameCellRenderer r = new FontNameCellRenderer();
        if (isSelected) {
            r.setBackground(list.getSelectionBackground());
            r.setForeground(list.getSelectionForeground());
        } else {
            r.setBackground(list.getBackground());
            r.setForeground(list.getForeground());
        }

        if (value instanceof Icon) {
            r.setIcon((Icon)value);
        } else {
            r.setText((value == null) ? "" : value.toString());
            // The component name keeps the font name for paint to look up.
            r.setName((value == null) ? "" : value.toString());
        }
        return r;
    }

    public void paint(Graphics g) {
        if (fontApplied == false) {
            Font font = FontUtil.getFont(this.getName(), Font.PLAIN, 14.0F);

            // show the font name in its own font when that font can display it
            if (font.canDisplayUpTo(this.getName()) == -1 && !FontUtil.getFontInfo(this.getName()).isSymbolFont()) {
                this.setFont(font);
            }
            // Set even when the font was rejected, so the lookup happens once per cell.
            fontApplied = true;
        }

        super.paint(g);
    }

}
