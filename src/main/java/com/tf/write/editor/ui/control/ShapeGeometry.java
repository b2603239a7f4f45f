/*
 * Contract for a shape with a size, shadow offsets and insets that can paint a filled rectangle in
 * a given colour and style and can report its title and preferred dimension.
 */
package com.tf.write.editor.ui.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface ShapeGeometry {

    void setSize(int width, int height);

    void setShadowOffset(int xoff, int yoff);

    void setInset(int xi, int yi);

    void applyBounds(Rectangle r);

    int getShadowX();

    int getShadowY();

    int getInsetX();

    int getInsetY();


	String getTitle();

    void paintRect(Graphics g, int x, int y, int w, int h, Color c, int style);

    Dimension getPreferredDimension();
}
