/*
 * Moves keyboard focus to the lines spinner text field of the given DropCapDialog and selects all
 * of its text.
 */
package com.tf.write.editor.ui.dlg;

class FocusSelectTask implements Runnable
{
    private final DropCapDialog target;
    
    FocusSelectTask(DropCapDialog target)
    {
        this.target = target;
    }
    
    public void run()
    {
        DropCapDialog.getLinesSpinner(target).textField.requestFocus();
        DropCapDialog.getLinesSpinner(target).textField.selectAll();
    }
}
