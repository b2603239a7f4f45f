/*
 * Turns mouse wheel events into scroll bar value changes for the owner's panel. The vertical bar
 * is scrolled when present and visible, otherwise the horizontal bar. Nothing happens when wheel
 * scrolling is disabled, the scroll amount is zero or neither bar is visible. Unit scrolls move by
 * unit increment times scroll amount, with int overflow pinned to the bar's limits; block scrolls
 * move by one block increment.
 */
package com.tf.write.editor.ui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

public class WheelScrollListener implements MouseWheelListener {

    private final TextAreaPanelUI owner;

    protected WheelScrollListener(TextAreaPanelUI owner) {
        this.owner = owner;
    }

    public void mouseWheelMoved(MouseWheelEvent mwe) {
        if (!owner.panel.isWheelScrollingEnabled())
            return;
        
        if (mwe.getScrollAmount() == 0)
            return;

        JScrollBar toScroll = owner.panel.getVerticalScrollBar();
        int direction = 0;

        if (toScroll == null || !toScroll.isVisible()) {
            toScroll = owner.panel.getHorizontalScrollBar();

            if (toScroll == null || !toScroll.isVisible())
                return;
        }

        // Only the sign of the rotation is used; its size is ignored.
        direction = (mwe.getWheelRotation() < 0 ? -1 : 1);

        if (mwe.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
            scrollByUnits(toScroll, direction, mwe.getScrollAmount());
        } else if (mwe.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
            scrollByBlocks(toScroll, direction);
        }
    }

    private void scrollByUnits(JScrollBar scrollbar, int direction, int amount) {
        int increment = 0;
        int oldValue = scrollbar.getValue();
        int newValue = 0;

        // The sign is applied here: unit increment 20, amount 3 and direction -1 give an increment
        // of -60.
        if (direction > 0)
            increment = (scrollbar.getUnitIncrement(direction) * amount);
        else
            increment = (-scrollbar.getUnitIncrement(direction) * amount);

        // If the int sum wraps, the value is pinned to the bar's maximum or minimum instead.
        newValue = oldValue + increment;
        /* Check for overflow. */
        if (increment > 0 && newValue < oldValue) {
            newValue = scrollbar.getMaximum();
        /* Check for underflow. */
        } else if (increment < 0 && newValue > oldValue) {
            newValue = scrollbar.getMinimum();
        }
        
        scrollbar.setValue(newValue);
    }

    private void scrollByBlocks(JScrollBar scrollbar, int direction) {
        // One block per event, whatever the scroll amount.
        scrollbar.setValue(scrollbar.getValue() + scrollbar.getBlockIncrement(direction) * ((direction > 0) ? 1 : -1));
    }

}
