package com.tf.write.editor.ui.dlg;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Keeps the link text of a <code>HyperlinkDialog</code> in sync with its e-mail address and subject.
 */
class MailtoSubjectListener implements DocumentListener {
    /**
     * HyperlinkDialog reference.
     */
    private final HyperlinkDialog dialog;

    /**
     * @param dialog the dialog whose fields are synchronized
     */
    MailtoSubjectListener(HyperlinkDialog dialog) {
        // Listener on the address and subject documents; it writes into the display text field of
        // the given dialog.
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     * 
     * @param ev
     */
    public void insertUpdate(DocumentEvent ev) {
        syncSubject();
    }

    /**
     * {@inheritDoc}
     * 
     * @param ev
     */
    public void removeUpdate(DocumentEvent ev) {
        syncSubject();
    }

    /**
     * {@inheritDoc}
     * 
     * @param ev
     */
    public void changedUpdate(DocumentEvent ev) {
        syncSubject();
    }

    /**
     * Builds the link text from the e-mail address and the optional subject.
     */
    private void syncSubject() {
        // Only rewrites the link text while it is editable, not already being set by the dialog,
        // and the address is non-empty. The middle check keeps this listener from overwriting text
        // while the dialog is writing it.
        if (HyperlinkDialog.getDisplayTextField(dialog).isEditable() && !HyperlinkDialog.isUpdatingDisplayText(dialog) &&
                HyperlinkDialog.getEmailAddressField(dialog).getText().length() > 0) {
            // Example: address "a@b" with subject "hi" gives "a@b?subject=hi"; the subject is
            // appended as typed, not encoded.
            if (HyperlinkDialog.getSubjectField(dialog).getText().length() > 0) {
            	HyperlinkDialog.getDisplayTextField(dialog).setText(HyperlinkDialog.getEmailAddressField(dialog).getText() + "?subject=" + 
                                                    HyperlinkDialog.getSubjectField(dialog).getText());
            } else {
            	HyperlinkDialog.getDisplayTextField(dialog).setText(HyperlinkDialog.getEmailAddressField(dialog).getText());
            }
        }
    }
}
