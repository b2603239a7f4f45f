package com.tf.write.editor.ui.dlg;

import com.tf.common.control.TFSpinControl;

/**
 * A utility class that makes a focus request on the spin box of the given spin control.
 * This task should be called using SwingUtilities.invokeLater, e.g.:
 * 
 * <PRE>
 * TFSpinControl spinner = new TFSpinControl() ......;
 * SwingUtilities.invokeLater(new FocusSpinnerTask(dialog, spinner));
 * </PRE>
 */
class FocusSpinnerTask implements Runnable {

    /**
     * The spinner receiving focus
     */
    private final TFSpinControl spinner;

    /**
     * The owning widget
     */
    private final ChangeToTableDlg dialog;

    /**
     * Constructor
     * @param spinner must not be null
     */
    FocusSpinnerTask(ChangeToTableDlg dialog, TFSpinControl spinner) {
        this.dialog = dialog;
        this.spinner = spinner;
    }

    public void run() {
        // Must run on the event thread after the spinner is showing, which is why the task is
        // queued with invokeLater.
        this.spinner.textField.requestFocus();
        this.spinner.textField.selectAll();
    }

}
