package com.tf.write.editor.ui.dlg;

import com.tf.write.viewer.ui.dlg.SelectionListener;

/**
 * Listener to interact between the preview panels and the dialog.
 */
class TextDirectionListener implements SelectionListener {
    private final TextDirectionDialog owner;
    
    /**
     * Creates a new <code>TextDirectionListener</code> instance.
     * 
     * @param aOwner The <code>TextDirectionDialog</code> this will be associated with.
     */
    TextDirectionListener(TextDirectionDialog aOwner) {
        owner = aOwner;
    }

    /**
     * {@inheritDoc} Inform the dialog of the selected option.
     */
    public void selectionChanged() {
        // Assumes a selection exists when notified; index -1 is passed to getItem unchecked.
        int selection = TextDirectionDialog.getDirectionGroup(owner).getSelectedIndex();
        owner.applySelection( TextDirectionDialog.getDirectionGroup(owner).getItem(selection) );
    }
}
