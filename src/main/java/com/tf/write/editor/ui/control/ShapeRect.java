/*
 * Fixed-size ShapeGeometry that keeps its own size, shadow and inset values and paints by filling
 * a plain rectangle.
 */
package com.tf.write.editor.ui.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ShapeRect extends Rectangle implements ShapeGeometry {
    /**
     * These fields shadow Rectangle's own width and height. Because setSize is overridden,
     * Rectangle's fields stay at 0 from super().
     */
    private int width, height;

    private int insetX = 10, insetY = 10;
    private int shadowX = 5, shadowY = 5;

    /**
     * The no-argument form gives a 20 by 20 preferred size.
     */
    public ShapeRect() {
        this(20, 20);
    }

    public ShapeRect(int width, int height) {
        super();
        setSize(width, height);
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setShadowOffset(int x, int y) {
        shadowX = x;
        shadowY = y;
    }

    public void setInset(int x, int y) {
        insetX = x;
        insetY = y;
    }

    public void applyBounds(Rectangle r) {}

    public int getShadowX() {
        return shadowX;
    }

    public int getShadowY() {
        return shadowY;
    }

    public int getInsetX() {
        return insetX;
    }

    public int getInsetY() {
        return insetY;
    }


    public String getTitle() {
        return null;
    }

    /**
     * The style argument is ignored, and the area is filled solid in colour c.
     */
    public void paintRect(Graphics g, int x, int y, int w, int h, Color c, int style) {
    	g.setColor(c);
    	g.fillRect(x, y, w, h);
    }

    /**
     * Returns a new Dimension on each call, for example 20x20 after the no-argument constructor.
     */
    public Dimension getPreferredDimension() {
        return new Dimension(width, height);
    }
}
