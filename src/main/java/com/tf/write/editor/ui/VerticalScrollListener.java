package com.tf.write.editor.ui;

import java.awt.Point;

import javax.swing.BoundedRangeModel;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>ChangeListener</code> for the vertical 
 * scroll bar.
 */
public class VerticalScrollListener implements ChangeListener {

    private final TextAreaPanelUI owner;

        /**
         * Default constructor.
         * 
         * @param owner Owner of this viewport.
         */
        public VerticalScrollListener(TextAreaPanelUI owner) {
            this.owner = owner;
        }
        
        /**
         * Listener for vertical scroll bar model changes.
         * 
         * @param e ChangeEvent fired from the scrollbar model.
         */
        public void stateChanged(ChangeEvent e) {
            // With no viewport the change is ignored.
            JViewport vp = owner.panel.getViewport();
            
            if (vp != null) {
                BoundedRangeModel model = (BoundedRangeModel)e.getSource();
                Point viewPosition = vp.getViewPosition();
                // The vertical axis ignores orientation. The bar value becomes view y, and x is
                // kept as it is.
                viewPosition.y = model.getValue();
                vp.setViewPosition(viewPosition);
            }
        }
    }
