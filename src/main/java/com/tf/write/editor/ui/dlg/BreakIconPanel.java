/*
 * Paints a small titled icon: a frame of four lines plus extra strokes picked by an integer type
 * from 0 to 4. The type is set in the constructor and can be replaced through setBreakType, and
 * paintContent reads it each time it draws. Any other type value draws only the frame.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.viewer.ui.dlg.TitledPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

class BreakIconPanel extends TitledPanel
{
    private static final int MARGIN = 10;

    private int breakType;
    private final DrawDiagonalDialog model;

    public BreakIconPanel(DrawDiagonalDialog model, String title, int breakType)
    {
        super(title);

        this.model = model;
        // The 80 by 80 preferred size is the size that the coordinate example in paintContent
        // works through.
        setPreferredSize(new Dimension(80, 80));
        this.breakType = breakType;
    }

    /**
     * The field is assigned before updateUI so that any repaint it leads to already sees the new
     * type.
     */
    public void setBreakType(int newBreakType)
    {
        breakType = newBreakType;
        updateUI();
    }

    public void paintContent(Graphics g)
    {
        // All coordinates come from the current size with fixed 10 and 20 pixel offsets. At 80 by
        // 80 the x values are leftUp 10, leftDown 35, rightUp 60 and rightDown 70, and the y
        // values are topLeft 10, topRight 35, bottomLeft 60 and bottomRight 70.
        final int width = getWidth();
        final int height = getHeight();
        final int leftUp = MARGIN;
        final int leftDown = (width - 10) / 2;
        final int rightUp = width - 20;
        final int rightDown = width - 10;
        final int topLeft = MARGIN;
        final int topRight = (height - 10) / 2;
        final int bottomLeft = height - 20;
        final int bottomRight = height - 10;

        // The frame's horizontal lines run out to rightDown and its vertical lines run down to
        // bottomRight, so they cross and stick out past the box formed by the inner lines.
        g.setColor(Color.black);
        // leftup, rightup
        g.drawLine(leftUp, topLeft, rightDown, topLeft);
        // leftdown, rightdown
        g.drawLine(leftUp, bottomLeft, rightDown, bottomLeft);
        // leftup, leftdown
        g.drawLine(leftUp, topLeft, leftUp, bottomRight);
        // rightup, rightdown
        g.drawLine(rightUp, topLeft, rightUp, bottomRight);

        switch (breakType)
        {
        case 0:
            // draw diagonal
            g.drawLine(leftUp, topLeft, rightDown, bottomRight);
            break;

        case 1:
            // At 80 by 80 these two strokes run from (35,10) and from (10,35) and meet at the
            // inner corner (60,60).
            g.drawLine(leftDown, topLeft, rightUp, bottomLeft);
            g.drawLine(leftUp, topRight, rightUp, bottomLeft);
            break;

        case 2:
            // draw diagonal
            g.drawLine(leftUp, topLeft, rightUp, topRight);
            g.drawLine(rightUp, topRight, rightDown, topRight);
            g.drawLine(leftUp, topLeft, rightDown, bottomRight);
            break;

        case 3:
            // draw diagonal
            g.drawLine(leftUp, topLeft, rightDown, bottomRight);
            // This is a bent stroke from the top-left corner down to (35,60) and then straight
            // down to (35,70), drawn alongside the full diagonal.
            g.drawLine(leftUp, topLeft, leftDown, bottomLeft);
            g.drawLine(leftDown, bottomLeft, leftDown, bottomRight);
            break;

        case 4:
            // draw diagonal
            g.drawLine(leftUp, topLeft, rightUp, topRight);
            g.drawLine(rightUp, topRight, rightDown, topRight);
            g.drawLine(leftUp, topLeft, rightDown, bottomRight);
            g.drawLine(leftUp, topLeft, leftDown, bottomLeft);
            g.drawLine(leftDown, bottomLeft, leftDown, bottomRight);
            break;

        default:
            ;
        }
    }
}
