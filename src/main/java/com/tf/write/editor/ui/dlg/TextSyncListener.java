/*
 * Mirrors the hyperlink dialog's address field into its display-text field on every insert, remove
 * or attribute change, then re-evaluates the OK button. The copy is skipped while the display
 * field is read-only or the owner is already updating it.
 */
package com.tf.write.editor.ui.dlg;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextSyncListener implements DocumentListener {
    private final HyperlinkDialog owner;

    TextSyncListener(HyperlinkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        this.syncText();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.syncText();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute changes also trigger a full re-copy, which gives the same text when only
        // attributes changed.
        this.syncText();
    }

    private void syncText() {
        // The updating-flag check keeps this copy from fighting the owner's own writes to the
        // display field.
        if (HyperlinkDialog.getDisplayTextField(this.owner).isEditable() && !HyperlinkDialog.isUpdatingDisplayText(this.owner)) {
            HyperlinkDialog.getDisplayTextField(this.owner).setText(HyperlinkDialog.getAddressField(this.owner).getText());
        }
        HyperlinkDialog.updateOkButtonOf(this.owner);
    }
}
