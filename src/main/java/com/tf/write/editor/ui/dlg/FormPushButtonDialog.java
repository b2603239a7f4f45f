/*
 * Shows a modal dialog built from the push-button form template. It reacts to its IDC_EXTENDED
 * control by opening UnknownTagDialog under the IDS_DLG_TITLE_TAG_UNKNOWN title key before
 * BaseDialog handles the event.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.event.ActionEvent;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

public class FormPushButtonDialog extends BaseDialog implements DialogStyles {
    
    public FormPushButtonDialog(EditorWindow mainFrame) {
        super(mainFrame, true, "com/tf/write/editor/ui/dlg/template/DlgFormPushbtn.ui", StringResources.getBundle());
    }

    public static void open(EditorWindow mainFrame) {
        (new FormPushButtonDialog(mainFrame)).show();
    }
    
    
    /**
     * @see com.tf.write.viewer.ui.dlg.BaseDialog#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        String name = getComponentName(source);
        // The nested tag dialog opens first. The event still reaches super.actionPerformed
        // afterwards, so the base handling runs for this source as well as every other one.
        if (name.equals("IDC_EXTENDED")) {
            UnknownTagDialog.showWithTitle(this, "IDS_DLG_TITLE_TAG_UNKNOWN");
        }
        super.actionPerformed(e);
    }
    
}
