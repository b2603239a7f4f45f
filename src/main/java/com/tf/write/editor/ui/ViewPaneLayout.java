package com.tf.write.editor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;

/**
 * <p>The layout manager that allows a viewport and two scrollbars
 * to be added on a WViewPanel.</p>
 *
 */
public class ViewPaneLayout
    implements LayoutManager, ScrollPaneConstants, Serializable
{
    /**
     * The three children this layout knows about. Each is null until attach or addLayoutComponent
     * sets it, and goes back to null when that component is removed.
     */
    protected JViewport viewport;
    protected JScrollBar verticalBar;
    protected JScrollBar horizontalBar;

    /**
     * Initializes the viewport, verticalBar, and horizontalBar
     * properties with the corresponding components from the
     * viewPanel.
     *
     * @param viewPanel  viewPanel containing the components to
     *                  attach viewport, verticalBar, and horizontalBar
     *                  to.
     */
    public void attach(TextAreaPanel viewPanel) {
        // Only copies references from the panel and adds nothing to any container.
        // TextAreaPanel.setLayout calls this, so the panel's scrollbars must already be assigned
        // by then.
        viewport = viewPanel.getViewport();
        verticalBar = viewPanel.getVerticalScrollBar();
        horizontalBar = viewPanel.getHorizontalScrollBar();
    }

    /**
     * Used by addLayoutComponent. Adjusts the removes the old
     * component and returns the new one.
     */
    protected Component replaceComponent(Component oldC, Component newC) {
        // Re-adding the same component leaves it where it is. A different old component is taken
        // out of its parent, so oldC is expected to still have one.
        if (oldC != null && oldC != newC) {
            Container parent = oldC.getParent();
            parent.remove(oldC);
        }
        return newC;
    }

    public void addLayoutComponent(String s, Component c) {
        // Keys are the ScrollPaneConstants names. Any other key throws, and a null key fails on
        // s.equals. The component must match the key's type or the cast fails.
        if (s.equals(VIEWPORT)) {
            viewport = (JViewport)(replaceComponent(viewport, c));
        }
        else if (s.equals(VERTICAL_SCROLLBAR)) {
            verticalBar = (JScrollBar)(replaceComponent(verticalBar, c));
        }
        else if (s.equals(HORIZONTAL_SCROLLBAR)) {
            horizontalBar = (JScrollBar)(replaceComponent(horizontalBar, c));
        }
        else {
            throw new IllegalArgumentException("invalid layout key " + s);
        }
    }


    /**
     * Removes the specified component from the layout.
     * If the viewport, verticalScrollbar,
     * or horizontalScrollbar was removed, set the corresponding
     * instance variable to null.
     *
     * @param c  the component to remove
     */
    public void removeLayoutComponent(Component c) {
        // Only the first matching field is cleared. A component this layout does not track is
        // ignored.
        if (c == viewport) {
            viewport = null;
        }
        else if (c == verticalBar) {
            verticalBar = null;
        }
        else if (c == horizontalBar) {
            horizontalBar = null;
        }
    }


    /**
     * <p>Returns the value of the viewport child.</p>
     *
     * @return the value of the viewport child
     *
     * @see #addLayoutComponent
     */
    public JViewport getViewport() {
        return viewport;
    }


    /**
     * <p>Returns the value of the horizontalBar child.</p>
     *
     * @return the value of the horizontalBar child
     *
     * @see #addLayoutComponent
     */
    public JScrollBar getHorizontalScrollBar() {
        return horizontalBar;
    }


    /**
     * <p>The preferred size of a WViewPanel is the size of the insets plus
     * the viewport's preferred size.</p>
     *
     * @param parent  the container that's going to be laid out
     *
     * @return a Dimension object containing the preferred size
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        // The parent must be a TextAreaPanel or this cast throws.
        TextAreaPanel scrollPane = (TextAreaPanel)parent;

        Insets insets = parent.getInsets();
        int prefWidth = insets.left + insets.right;
        int prefHeight = insets.top + insets.bottom;

        Dimension viewportPrefSize = null;
        Dimension extentSize = null;
        Dimension viewSize = null;

        if (viewport != null) {
            viewportPrefSize = viewport.getPreferredSize();
            extentSize = viewport.getViewSize();
            Component view = viewport.getView();
        }

        // Note that JViewport.getViewSize() is typically the
        // same as viewport.getView().getPreferredSize().

        if (viewportPrefSize != null) {
            // Scrollbars are not counted. For example, insets of 2 on every side and a viewport
            // preferring 400x300 give 404x304. With no viewport the size is just the insets.
            prefWidth += viewportPrefSize.width;
            prefHeight += viewportPrefSize.height;
        }

        return new Dimension(prefWidth, prefHeight);
    }


    /**
     * <p>The minimum size of a WViewPanel is the size of the insets of
     * the container plus the viewport's minimum size.
     * Note that the minimum size of the viewport is just its minimum
     * size, not (0,0).</p>
     *
     * @param parent  the container that's going to laid out
     *
     * @return a Dimension object containing the minimum size
     */
    public Dimension minimumLayoutSize(Container parent)
    {
        TextAreaPanel early_scrollPane = (TextAreaPanel)parent;

        Insets insets = parent.getInsets();
        int minWidth = insets.left + insets.right;
        int minHeight = insets.top + insets.bottom;

        // Without a viewport the minimum size is the insets alone.
        if (viewport != null) {
            Dimension viewportSize = viewport.getMinimumSize();

            minWidth += viewportSize.width;
            minHeight += viewportSize.height;
        }
        return new Dimension(minWidth, minHeight);
    }


    /**
     * <p>Lays out the WViewPanel's viewport in the area inside
     * the insets.</p>
     *
     * @param parent  the container that's going to be laid out
     */
    public void layoutContainer(Container parent)
    {
        TextAreaPanel scrollPane = (TextAreaPanel)parent;

        // getBounds is in the parent's coordinates. x and y are zeroed and then set to the insets,
        // so the rectangle is relative to this panel. A 500x400 panel with insets of 5 gives
        // (5,5,490,390).
        Rectangle availR = scrollPane.getBounds();
        availR.y = availR.x = 0;

        Insets insets = parent.getInsets();
        availR.x = insets.left;
        availR.y = insets.top;
        availR.width -= insets.left + insets.right;
        availR.height -= insets.top + insets.bottom;

        boolean ltr = (scrollPane.getComponentOrientation()).isLeftToRight();

        Component view = (viewport != null) ? viewport.getView() : null;
        Dimension viewPrefSize = (view != null) ? view.getPreferredSize() : new Dimension(0, 0);
        Dimension extentSize = (viewport != null) ? viewport.toViewCoordinates(availR.getSize()) : new Dimension(0, 0);

        boolean viewTracksViewportWidth = false;
        boolean viewTracksViewportHeight = false;
        // Width or height goes negative when the insets exceed the panel. In that case the view's
        // Scrollable tracking flags are not queried.
        boolean isEmpty = (availR.width < 0 || availR.height < 0);
        Scrollable sv;

        if ((!isEmpty) && (view instanceof Scrollable)) {
            sv = (Scrollable)view;
            viewTracksViewportWidth = sv.getScrollableTracksViewportWidth();
            viewTracksViewportHeight = sv.getScrollableTracksViewportHeight();
        }
        else {
            sv = null;
        }

        if (viewport != null) {
            // Only the viewport is given bounds here; the scrollbars are not positioned by this
            // method.
            viewport.setBounds(availR);
            if (sv != null) {
                extentSize = viewport.toViewCoordinates(availR.getSize());
                viewTracksViewportWidth = sv.getScrollableTracksViewportWidth();
                viewTracksViewportHeight = sv.getScrollableTracksViewportHeight();
            }
        }
    }


    /**
     * When onlyHeightBounds is true, the bar's preferred width is clamped to [0, availR.width] and
     * taken from availR. The bar goes on the right edge, or on the left for right-to-left, which
     * shifts availR right. Example: availR (5,5,490,…) with a bar 16 wide leaves width 474, and
     * left-to-right gives sbR.x = 5+474+5 = 484. Otherwise sbR.width is handed back to availR.
     */
    private void layoutVerticalBar(boolean onlyHeightBounds, Rectangle availR,
                                   Rectangle sbR, Insets insets, boolean ltr) {
        int availsbRWidth = sbR.width;
        if (onlyHeightBounds) {
            availsbRWidth = Math.max(0, Math.min(verticalBar.getPreferredSize().width, availR.width));
            availR.width -= availsbRWidth;
            sbR.width = availsbRWidth;
            if (ltr)
                sbR.x = availR.x + availR.width + insets.right;
            else {
                sbR.x = availR.x - insets.left;
                availR.x += availsbRWidth;
            }
        } else {
            availR.width += availsbRWidth;
        }
    }

    /**
     * Same as the vertical case, but for height. The bar always goes along the bottom whatever the
     * orientation. When onlyWidthBounds is false, sbR.height is returned to availR.
     */
    private void layoutHorizontalBar(boolean onlyWidthBounds, Rectangle availR,
                                     Rectangle sbR, Insets insets) {
        int availsbRHeight = sbR.height;
        if (onlyWidthBounds) {
            availsbRHeight = Math.max(0, Math.min(availR.height, horizontalBar.getPreferredSize().height));
            availR.height -= availsbRHeight;
            sbR.y = availR.y + availR.height + insets.bottom;
            sbR.height = availsbRHeight;
        } else {
            availR.height += availsbRHeight;
        }
    }
}
