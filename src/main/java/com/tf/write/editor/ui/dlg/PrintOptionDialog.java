package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

/**
 * Modal print option dialog with all behaviour coming from the DlgPrintOption.ui template and
 * BaseDialog.
 */
public class PrintOptionDialog extends BaseDialog implements DialogStyles {
    public PrintOptionDialog(EditorWindow mainFrame) {
        super(mainFrame, true, "com/tf/write/editor/ui/dlg/template/DlgPrintOption.ui", StringResources.getBundle());
    }

    public static void open(EditorWindow mainFrame) {
        PrintOptionDialog dlg = new PrintOptionDialog(mainFrame);
        dlg.show();
    }
}
