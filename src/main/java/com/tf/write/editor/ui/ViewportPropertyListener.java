/*
 * Reacts to property changes on the panel's scroll bars. When a bar's model is replaced, the
 * owner's matching change listener is moved from the old model to the new one, so scrolling keeps
 * moving the viewport. When the horizontal bar's orientation changes, the viewport x is recomputed
 * from the bar value, mirrored for right-to-left. Instances are built only through the package
 * constructor that takes an AccessTag.
 */
package com.tf.write.editor.ui;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.event.ChangeListener;

class ViewportPropertyListener implements PropertyChangeListener {

    private final TextAreaPanelUI owner;
    private ViewportPropertyListener(TextAreaPanelUI owner) {
        this.owner = owner;
    }

    // --[ Property Change Handler ]--

    /**
     * Handler for property changes.
     * 
     */
    public void propertyChange(PropertyChangeEvent e) {
        String propertyName = e.getPropertyName();
        Object source = e.getSource();
        
        if ("model".equals(propertyName)) {
            JScrollBar pane = owner.panel.getVerticalScrollBar();
            BoundedRangeModel oldModel = (BoundedRangeModel)e.getOldValue();
            ChangeListener cl = null;

            // The vertical bar is matched first; if the source is neither bar, cl stays null and
            // no listener is moved.
            if (source == pane) {
                cl = owner.vsbChangeListener;
            } else if (source == owner.panel.getHorizontalScrollBar()) {                 
                pane = owner.panel.getHorizontalScrollBar();
                cl = owner.hsbChangeListener;
            }
            
            if (cl != null) {
                // Removing before adding keeps the listener off a model the bar no longer uses.
                if (oldModel != null) {
                    oldModel.removeChangeListener(cl);
                }
                if (pane.getModel() != null) {
                    pane.getModel().addChangeListener(cl);
                }
            }

        } else if ("componentOrientation".equals(propertyName)) {
            if (source == owner.panel.getHorizontalScrollBar()) {
                JScrollBar ltr = owner.panel.getHorizontalScrollBar();
                JViewport vp = owner.panel.getViewport();
                Point vpp = vp.getViewPosition();

                if (owner.panel.getComponentOrientation().isLeftToRight()) {
                    vpp.x = ltr.getValue();
                } else {
                    // View width 1000, extent 300 and bar value 100 give x = 600.
                    vpp.x = vp.getViewSize().width - vp.getExtentSize().width - ltr.getValue();
                }

                vp.setViewPosition(vpp);
            }
        }
    }

    /**
     * The tag argument is ignored; it opens the private constructor to other classes in the
     * package.
     */
    ViewportPropertyListener(TextAreaPanelUI owner, AccessTag tag) {
        this(owner);
    }
}
