/*
 * Modal dialog for the style-sheet link template. Its IDC_LINK button opens LinkStyleSheetDialog
 * with this dialog as parent, and then every event, including that one, passes to BaseDialog.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.event.ActionEvent;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

public class StyleSheetLinkDialog extends BaseDialog implements DialogStyles {
    public StyleSheetLinkDialog(EditorWindow mainFrame) {
        super(mainFrame, true, "com/tf/write/editor/ui/dlg/template/DlgStyleSheetLink.ui", StringResources.getBundle());
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        String btnName = getComponentName(source);
        // LinkStyleSheetDialog.showDialog runs first; super.actionPerformed follows for this
        // control and all others.
        if (btnName.equals("IDC_LINK")) {
            LinkStyleSheetDialog.showDialog(this);
        }
        super.actionPerformed(e);
    }

    public static void open(EditorWindow mainFrame) {
        (new StyleSheetLinkDialog(mainFrame)).show();
    }
}
