package com.tf.write.editor.ui;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.ScrollPaneUI;

/**
 * This is the viewport class for the text area.
 */
public class TextAreaPanel extends JComponent implements ScrollPaneConstants {
    // --[% Public Constants ]----------------------------------------------------
    /** The unit increment of scroll bars */
    public static final int UNIT_INCREMENT = 20;

    // ***********************************************************************
    // Protected Implementation Fields
    // -----------------------------------------------------------------------
    // Protected member variables.

    /** The viewport in the view panel */
    protected JViewport viewport;

    /** The vertical scrollbar */
    protected JScrollBar verticalScrollBar;

    /** The horizontal scrollbar */
    protected JScrollBar horizontalScrollBar;

    // -----------------------------------------------------------------------
    // Private member variables.

    /** Whether wheel scrolling is enabled for this panel. */
    private boolean wheelScrollingEnabled = true;

    // ***********************************************************************
    // Constructors
    // -----------------------------------------------------------------------
    // Public Constructors.

    public TextAreaPanel(JScrollBar horizontal, JScrollBar vertical, Component view) {
        // Both scrollbars must be non-null, because they are used at once. They are stored but not
        // added as children here; only the viewport is added.
        verticalScrollBar = vertical;
        horizontalScrollBar = horizontal;
        verticalScrollBar.setUnitIncrement(UNIT_INCREMENT);
        horizontalScrollBar.setUnitIncrement(UNIT_INCREMENT);

        // The layout must be set before the viewport is added. add(…, VIEWPORT) reaches
        // ViewPaneLayout.addLayoutComponent, which records the viewport, and attach reads the
        // scrollbars assigned just above.
        setLayout(new ViewPaneLayout());
        setViewport(createViewport());

        if (view != null) {
            setViewportView(view);
        }

        setOpaque(true);
        // The UI delegate is installed only after the viewport and view exist.
        updateUI();

        if (!getComponentOrientation().isLeftToRight()) {
            // A panel created right-to-left asks for x = Integer.MAX_VALUE to start at the far
            // right. A later orientation change does not re-run this.
            viewport.setViewPosition(new Point(Integer.MAX_VALUE, 0));
        }
    }

    // ***********************************************************************
    // JComponent Methods
    // -----------------------------------------------------------------------
    // Major methods that override JComponent methods.

    /**
     * <p>Returns the look and feel delegate that renders this component. </p>
     * 
     * @return the ScrollPaneUI object that renders this component
     */
    public ScrollPaneUI getScrollPaneUI() {
        // This assumes ui was installed through setScrollPaneUI. Any other ComponentUI makes the
        // cast fail.
        return (ScrollPaneUI) ui;
    }

    /**
     * <p>Sets the look and feel delegate for this component.</p>
     * 
     * @param ui  the ScrollPaneUI delegate
     */
    public void setScrollPaneUI(ScrollPaneUI ui) {
        super.setUI(ui);
    }

    /**
     * <p>Replaces the UI with a new TextAreaPanelUI instance.</p>
     * 
     * @see javax.swing.JComponent#updateUI
     */
    public void updateUI() {
        // Each call installs a new TextAreaPanelUI directly instead of asking UIManager.
        setScrollPaneUI(new TextAreaPanelUI());
    }

    /**
     * <p>Set the layout manager for this container. Overrides
     * JComponent.setLayout to constrain the layout manager
     * to ViewPaneLayout or its subclass. </p>
     * 
     * @param layout  the specified layout manager
     * 
     * @see java.awt.Container#doLayout
     */
    public void setLayout(LayoutManager layout) {

        // Only ViewPaneLayout, its subclasses such as UIViewPaneLayout, or null are accepted.
        // attach copies this panel's current viewport and scrollbars into the layout.
        if (layout instanceof ViewPaneLayout) {
            super.setLayout(layout);
            ((ViewPaneLayout) layout).attach(this);

        } else if (layout == null) {
            super.setLayout(layout);

        } else {
            throw new ClassCastException("layout of WViewPanel must be a WViewPaneLayout");
        }
    }

    /**
     * <p>Overridden to return true, so that a revalidate call on a
     * descendant of this panel validates this panel and does not go
     * further up the container hierarchy.</p>
     * 
     * @see JComponent#revalidate
     */
    public boolean isValidateRoot() {
        return true;
    }

    // ***********************************************************************
    // Getter Methods
    // -----------------------------------------------------------------------
    // Public Getter Methods

    /**
     * <p>Returns the horizontal scroll bar.</p>
     * 
     * @return the horizontal scroll bar
     */
    public JScrollBar getHorizontalScrollBar() {
        return horizontalScrollBar;
    }

    /**
     * <p>Returns the vertical scroll bar.</p>
     * 
     * @return the vertical scroll bar
     */
    public JScrollBar getVerticalScrollBar() {
        return verticalScrollBar;
    }
    // -----------------------------------------------------------------------
    // Protected Getter Methods

    /**
     * <p>Returns a new <code>JViewport</code> by default. Called
     * automatically by the constructor. Subclasses can override
     * this to return a specialized version of JViewport.</p>
     * 
     * @return a new JViewport
     */
    protected JViewport createViewport() {
        return new JViewport();
    }

    /**
     * <p>Returns the <code>JViewport</code> displaying the contents
     * of this <code>WViewPanel</code>.</p>
     * 
     * @return the JViewport object displaying the contents of the
     * scrolled contents
     * 
     * @see #setViewport
     */
    public JViewport getViewport() {
        return viewport;
    }

    // ***********************************************************************
    // Setter Methods
    // -----------------------------------------------------------------------
    // Public Setter Methods

    /**
     * <p>Sets the viewport to a new instance, adding it to this panel
     * or removing the old one when the new one is null.</p>
     * 
     * @param newViewport  the new JViewport object
     * 
     * @see #getViewport
     */
    public void setViewport(JViewport newViewport) {
        // The field is updated before add, so listeners see the new viewport. When newViewport is
        // non-null, the old one is removed by ViewPaneLayout.replaceComponent during add, not
        // here.
        JViewport oldViewport = getViewport();
        viewport = newViewport;
        // --[ Start Adding to Viewport ]--

        if (newViewport != null) {
            add(newViewport, VIEWPORT);

        } else if (oldViewport != null) {
            remove(oldViewport);
        }

        firePropertyChange("viewport", oldViewport, newViewport);

        revalidate();
        repaint();
    }

    /**
     * <p>Adds the specified component to the scrollpane's viewport.
     * This is a convenience method that calls getViewport().setView(view).
     * If necessary it first calls setViewport(createViewport()) to create
     * a vewport child for this scrollpane.</p>
     * 
     * @param view    the component to display as the contents 
     * of the scrollpane
     * 
     * @see #setViewport
     */
    public void setViewportView(Component view) {
        // Recreates a viewport if it was set to null.
        if (getViewport() == null) {
            setViewport(createViewport());
        }
        getViewport().setView(view);
    }

    // -----------------------------------------------------------------------
    // Protected Setter Methods

    /**
     * <p>Sets the componentOrientation property of this <code>ViewPanel</code>'s scrollbars to
     * <code>co</code>.</p>
     * 
     * @see java.awt.Component#setComponentOrientation
     * @see java.awt.Component#getComponentOrientation
     */
    public void setComponentOrientation(ComponentOrientation co) {
        // Passing the orientation to the bars fires their componentOrientation events, and
        // ViewportPropertyListener then recomputes the horizontal view position. The null checks
        // cover calls made while the bars are unset.
        super.setComponentOrientation(co);
        if (verticalScrollBar != null) {
            verticalScrollBar.setComponentOrientation(co);
        }
        if (horizontalScrollBar != null) {
            horizontalScrollBar.setComponentOrientation(co);
        }
    }

    // ***********************************************************************
    // Wheel Scrolling
    // -----------------------------------------------------------------------
    // Methods related to wheel scrolling.

    /**
     * <p>Returns <code>true</code> if wheel scrolling is enabled.
     * Wheel scrolling is enabled by default. </p>
     * 
     * @return <code>true</code> to enable wheel scrolling
     * 
     * @see #setWheelScrollingEnabled
     * @see WheelScrollListener
     */
    public boolean isWheelScrollingEnabled() {
        return wheelScrollingEnabled;
    }

    /**
     * <p>Enables/disables wheel scrolling for this <code>ViewPanel</code>.</p>
     * 
     * <p>This method fires a {@link java.beans.PropertyChangeEvent} for the
     * property "wheelScrollingEnabled" with the old and the new value.</p>
     * 
     * @param wheelScrollingEnabled <code>true</code> to enable wheel scrolling
     * 
     * @see #isWheelScrollingEnabled
     * @see WheelScrollListener
     */
    public void setWheelScrollingEnabled(boolean wheelScrollingEnabled) {
        boolean old = this.wheelScrollingEnabled;
        this.wheelScrollingEnabled = wheelScrollingEnabled;
        // PropertyChangeSupport does not notify when the old and new values are equal.
        firePropertyChange("wheelScrollingEnabled", old, wheelScrollingEnabled);
    }

    /**
     * Always false for this panel.
     */
    public boolean isNativeScroll() {
        return false;
    }

    public void setAutoScrolling(boolean isAutoScrolling) {
    }

}
