package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

/**
 * Modal source view dialog defined entirely by its template and BaseDialog.
 */
public class ViewSourceDialog extends BaseDialog implements DialogStyles {
           
    public ViewSourceDialog(EditorWindow mainFrame) {
        super(mainFrame, true, "com/tf/write/editor/ui/dlg/template/DlgViewSource.ui", StringResources.getBundle());
    }

    public static void open(EditorWindow mainFrame) {
        (new ViewSourceDialog(mainFrame)).show();
    }

}
