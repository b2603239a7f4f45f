/*
 * Keeps the viewport's horizontal view position in step with the horizontal scroll bar model: each
 * model change event becomes an x offset written to the owner panel's viewport. In left-to-right
 * orientation the model value is used as is; in right-to-left it is mirrored, so value 0 shows the
 * right edge of the view.
 */
package com.tf.write.editor.ui;

import java.awt.Point;

import javax.swing.BoundedRangeModel;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>ChangeListener</code> for the horizontal 
 * scroll bar.
 */
public class HorizontalScrollListener implements ChangeListener {

    private final TextAreaPanelUI owner;

    /**
     * Default constructor.
     * 
     * @param owner Owner of this viewport.
     */
    public HorizontalScrollListener(TextAreaPanelUI owner) {
        this.owner = owner;
    }

    /**
     * Listener for horizontal scroll bar model changes.
     * 
     * @param e ChangeEvent fired from the scrollbar model.
     */
    public void stateChanged(ChangeEvent e) {
        JViewport vp = owner.panel.getViewport();
        
        if (vp != null) {
            BoundedRangeModel model = (BoundedRangeModel)e.getSource();
            Point viewPosition = vp.getViewPosition();
            
            int orgValue = model.getValue();
            
            if (owner.panel.getComponentOrientation().isLeftToRight()) {
                viewPosition.x = orgValue;
                
            } else {
                int vx = vp.getViewSize().width;
                int vex = vp.getExtentSize().width;
                
                int oldX = viewPosition.x;
                // Mirrors the value: view width 1000, extent 300 and value 100 give x = 600, while
                // value 0 gives 700.
                viewPosition.x = vx - vex - orgValue;
                
                // With a zero-width extent, a nonzero value and old x at the full view width, the
                // owner is flagged as pending; x is still set below.
                if (vex == 0 && orgValue != 0 && oldX == vx) {
                    TextAreaPanelUI.setViewPositionPending(owner, true);
                    
                } else if (vex != 0 && oldX < 0 && viewPosition.x == 0) {
                    // When x came from a negative position and mirrors to 0, the value is added
                    // back: view 300, extent 200 and value 100 give x = 100.
                    viewPosition.x += orgValue;
                }
            }
            vp.setViewPosition(viewPosition);
        }
    }
}
