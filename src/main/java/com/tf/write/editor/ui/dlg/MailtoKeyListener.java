/*
 * After each key release on the component it is attached to, keeps the hyperlink dialog's e-mail
 * address prefixed with "mailto:". It then mirrors the address and an optional subject into the
 * display-text field, and re-evaluates the OK button. It reads and writes the owner's fields only
 * through HyperlinkDialog's static accessors.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class MailtoKeyListener implements KeyListener {
    private final HyperlinkDialog owner;

    MailtoKeyListener(HyperlinkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        this.syncMailto();
    }

    private void syncMailto() {
        // Any text that lacks the prefix gets it prepended, so typing "a" into an empty field
        // yields "mailto:a".
        if (!HyperlinkDialog.getEmailAddressField(this.owner).getText().startsWith("mailto:")) {
            HyperlinkDialog.getEmailAddressField(this.owner).setText("mailto:" + HyperlinkDialog.getEmailAddressField(this.owner).getText());
            // The caret is moved to the end because replacing the whole text would otherwise leave
            // it away from where the user was typing.
            HyperlinkDialog.getEmailAddressField(this.owner).setCaretPosition(HyperlinkDialog.getEmailAddressField(this.owner).getDocument().getLength());
        }
        // The display text is not overwritten if it is read-only or if the owner is already
        // changing it.
        if (HyperlinkDialog.getDisplayTextField(this.owner).isEditable() && !HyperlinkDialog.isUpdatingDisplayText(this.owner)) {
            // For example, address "mailto:a@b" with subject "hi" gives "mailto:a@b?subject=hi",
            // while an empty subject gives just the address.
            HyperlinkDialog.getDisplayTextField(this.owner).setText(HyperlinkDialog.getEmailAddressField(this.owner).getText() + (HyperlinkDialog.getSubjectField(this.owner).getText().length() > 0 ? "?subject=" + HyperlinkDialog.getSubjectField(this.owner).getText() : ""));
        }
        HyperlinkDialog.updateOkButtonOf(this.owner);
    }
}
