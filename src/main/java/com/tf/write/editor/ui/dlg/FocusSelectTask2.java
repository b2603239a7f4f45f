/*
 * Runnable that gives keyboard focus to the drop cap dialog's distance spinner text field and
 * selects all its text, so typing replaces it.
 */
package com.tf.write.editor.ui.dlg;

class FocusSelectTask2 implements Runnable {
    private final DropCapDialog dropCapDialog;
    
    FocusSelectTask2(DropCapDialog dropCapDialog) {
        this.dropCapDialog = dropCapDialog;
    }
    
    public void run() {
        dropCapDialog.distanceSpinner.textField.requestFocus();
        dropCapDialog.distanceSpinner.textField.selectAll();
    }
}
