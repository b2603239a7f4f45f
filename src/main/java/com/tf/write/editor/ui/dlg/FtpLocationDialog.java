/*
 * Modal dialog that only shows the FTP-location template with the shared string bundle. It adds no
 * state or event handling, so all of its behaviour comes from BaseDialog.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

public class FtpLocationDialog extends BaseDialog implements DialogStyles {
    
    
    public FtpLocationDialog(EditorWindow mainFrame) {
        super(mainFrame, true, "com/tf/write/editor/ui/dlg/template/DlgFtpLocation.ui", StringResources.getBundle());
    }

    public static void open(EditorWindow mainFrame) {
        new FtpLocationDialog(mainFrame).show();
    }
}
