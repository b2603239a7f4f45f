package com.tf.write.editor.ui.control;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.JToggleButton;

/**
 * Toggle button model that tells single clicks from double clicks.  A release that
 * follows the previous release within the threshold counts as a double click: it does
 * not toggle the selection and fires an action event with DOUBLE_CLICK_COMMAND instead
 * of the button's own action command.
 */
public class DoubleClickButtonModel extends JToggleButton.ToggleButtonModel {
    
    /**
     * Milliseconds; compared with the gap between two consecutive release times.
     */
    private int threshold = 200;
    /** time of the most recent release, or -1 before the first one */
    private long lastReleaseTime = -1;

    /** 
     * the action command for double click events is DoubleClickCommand 
     * @see #setThreshold(int)
     */
    public static String DOUBLE_CLICK_COMMAND = "DoubleClickCommand";
    
    /**
     * Set the threshold between two clicks in millis.  The default value is 200 ms
     * @param threshold must be >= zero
     */
    public void setThreshold(int threshold) {
        if (threshold < 0){
            throw new IllegalArgumentException("threshhold must be >= 0");
        }
        this.threshold = threshold;
    }
    
    /**
     * Same state flow as the standard toggle model, except that a fast second release skips the
     * toggle and fires DOUBLE_CLICK_COMMAND.
     */
    public void setPressed(boolean pressed) {
        if((isPressed() != pressed) && isEnabled()) {
            boolean doubleClick = false;
            if (!pressed){
                long previous = lastReleaseTime;
                // Every release is recorded, including a double-click release, so a third quick
                // release also counts as a double click.
                lastReleaseTime = EventQueue.getMostRecentEventTime();
                // Example: with the 200 ms threshold, releases at 1000 and 1150 ms are a double
                // click; releases at 1000 and 1200 ms are not.
                if (previous != -1 && lastReleaseTime - previous < threshold){
                    doubleClick = true;
                }
            }

            // A double click leaves the selection unchanged, so the first click's toggle stays in
            // effect.
            if (!doubleClick){
                if (!pressed && isArmed()) {
                    setSelected(!isSelected());
                }
            }

            if (pressed) {
                // The pressed bit is set directly instead of through setPressed, which would call
                // this method again.
                stateMask |= PRESSED;
            } else {
                stateMask &= ~PRESSED;
            }
            
            fireStateChanged();
            
            // The action fires only on a release over the armed button, the same rule as a normal
            // click.
            if(!isPressed() && isArmed()) {
                int modifiers = 0;
                AWTEvent currentEvent = EventQueue.getCurrentEvent();
                if (currentEvent instanceof InputEvent) {
                    modifiers = ((InputEvent)currentEvent).getModifiers();
                } else if (currentEvent instanceof ActionEvent) {
                    modifiers = ((ActionEvent)currentEvent).getModifiers();
                }
                
                String command = doubleClick ? DOUBLE_CLICK_COMMAND : getActionCommand();
                fireActionPerformed(
                    new ActionEvent(DoubleClickButtonModel.this, 
                        ActionEvent.ACTION_PERFORMED,
                        command,
                        EventQueue.getMostRecentEventTime(),
                        modifiers));
            }
        }
    }

}
