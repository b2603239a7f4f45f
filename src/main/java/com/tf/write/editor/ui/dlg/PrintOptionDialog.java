/*
 * Modal dialog that mirrors four print flags held in static AppSettings fields. show copies the
 * flags into checkboxes before the dialog appears, and apply writes the checkbox states back.
 * Because the fields are static, a change made through apply holds for later print runs and for
 * every later opening of the dialog.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

public class PrintOptionDialog extends BaseDialog implements DialogStyles {
    public PrintOptionDialog(EditorWindow mainFrame) {
        super(mainFrame, true, "com/tf/write/editor/ui/dlg/template/DlgPrintOption.ui", StringResources.getBundle());
    }

    public static void open(EditorWindow mainFrame) {
        PrintOptionDialog dlg = new PrintOptionDialog(mainFrame);
        dlg.show();
    }

    /** Shows the options as they are set now. */
    @SuppressWarnings("deprecation")
    public void show() {
        // The checkboxes are set before super.show(), because showing a modal dialog blocks until
        // it closes.
        setChecked("IDC_PRINT_BACKGROUND", com.tf.write.AppSettings.printBackground);
        setChecked("IDC_PRINT_HIDDEN_TEXT", com.tf.write.AppSettings.printHiddenText);
        setChecked("IDC_PRINT_FIELD_CODES", com.tf.write.AppSettings.printFieldCodes);
        setChecked("IDC_PRINT_REVERSE", com.tf.write.AppSettings.printReverse);
        super.show();
    }

    /** Keeps the options for the next printing (OK). */
    public void apply() {
        // All four boxes are read on every call; nothing here compares them with the previous
        // values.
        com.tf.write.AppSettings.printBackground = isChecked("IDC_PRINT_BACKGROUND");
        com.tf.write.AppSettings.printHiddenText = isChecked("IDC_PRINT_HIDDEN_TEXT");
        com.tf.write.AppSettings.printFieldCodes = isChecked("IDC_PRINT_FIELD_CODES");
        com.tf.write.AppSettings.printReverse = isChecked("IDC_PRINT_REVERSE");
    }
}
