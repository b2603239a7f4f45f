package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;

/**
 * <code>FocusSpinRunnable.java</code>
 */
class FocusSpinRunnable implements Runnable {
    /**
     * OptionDialog reference.
     */
    private final OptionDialog dialog;
    /**
     * Spin control whose text field gets the focus.
     */
    private final TFSpinControl spinControl;

    /**
     * @param dlg the owning dialog
     * @param spin the spin control to focus
     */
    FocusSpinRunnable(OptionDialog dlg, TFSpinControl spin) {
        this.dialog = dlg;
        this.spinControl = spin;
    }

    /**
     * {@inheritDoc}
     */
    public void run() {
        // Queued so focus and select-all happen after pending UI events; the stored dialog is not
        // used here.
        spinControl.textField.requestFocus();
        spinControl.textField.selectAll();
    }
}
