package com.tf.write.editor.ui.dlg;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>SpinStateChangeListener.java</code>
 */
class SpinStateChangeListener implements ChangeListener {
    /**
     * OptionDialog reference.
     */
    private final OptionDialog dialog;

    /**
     * @param dlg the dialog notified on changes
     */
    SpinStateChangeListener(OptionDialog dlg) {
        this.dialog = dlg;
    }

    /**
     * {@inheritDoc}
     * 
     * @param ev
     */
    public void stateChanged(ChangeEvent ev) {
        // Any spinner change makes the owning dialog validate again, passing true.
        OptionDialog.validateFor(dialog, true);
    }
}
