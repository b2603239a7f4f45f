package com.tf.write.editor.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JViewport;

/**
 * Scrolls the document to the top, considering the current component
 * orientation.  This class is used to implement the global
 * actions for scrolling.
 * 
 */
class HomeScrollAction extends AbstractAction
{
	protected HomeScrollAction(String name)
	{
	    super(name);
	}
    /**
     * The event source must be the TextAreaPanel itself.
     */
    public void actionPerformed(ActionEvent e) {
        TextAreaPanel w = (TextAreaPanel)e.getSource();
        JViewport vp = w.getViewport();
        if (vp == null) {
            return;
        }
        Component v = vp.getView();
        if (v == null) {
            return;
        }
        if (w.getComponentOrientation().isLeftToRight()) {
            vp.setViewPosition(new Point(0,0));
        } else {
            Rectangle viewRect = vp.getViewRect();
            Rectangle viewBounds = v.getBounds();
            // In right-to-left the home position is the top right, x = view width - visible width.
            // For example, 1000 - 400 gives 600.
            vp.setViewPosition(new Point(viewBounds.width - viewRect.width, 0));
        }
        return;
    }
}
