/*
 * Asks for the password of one file. The file's display path goes in a label, and the window is
 * packed to fit it. onConfirm copies the password field into a String and closes the dialog.
 * prompt returns that String after setVisible returns.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.util.FileNameUtil;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class PasswordDialog extends BaseDialog {
    /**
     * The field stays null unless onConfirm ran, so any other way of closing the dialog gives
     * prompt a null.
     */
    private String password = null;

    public PasswordDialog(EditorWindow vw, String filePath) {
        super(vw, true, "com/tf/write/editor/ui/dlg/template/DlgPassword.ui", StringResources.getBundle());
        ((JLabel)this.getControl("IDC_FILE_PATH")).setText(FileNameUtil.toDisplayPath(filePath));
        // The window is packed after the path label is set, so its size fits the path text.
        this.pack();
    }

    public static String prompt(EditorWindow vw, String filePath) {
        PasswordDialog dlg = new PasswordDialog(vw, filePath);
        dlg.setVisible(true);
        // The result is read after setVisible(true) returns; it is non-null only if the user
        // confirmed.
        return dlg.password;
    }

    @Override
    public void onConfirm() {
        JPasswordField passwordField = (JPasswordField)this.getControl("IDC_PASS_TF");
        this.password = new String(passwordField.getPassword());
        this.closeDialog();
    }
}
