/*
 * Modal dialog for the text-box form field, loaded from its .ui template and the shared string
 * bundle. Its only custom behaviour sends IDC_EXTENDED presses to UnknownTagDialog.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.event.ActionEvent;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

public class FormTextboxDialog extends BaseDialog implements DialogStyles {
    
    
    public FormTextboxDialog(EditorWindow mainFrame) {
        super(mainFrame, true, "com/tf/write/editor/ui/dlg/template/DlgFormTxtbox.ui", StringResources.getBundle());
    }
    
    public static void open(EditorWindow mainFrame) {
        // Each call builds a fresh dialog and shows it, so nothing entered carries over between
        // openings.
        new FormTextboxDialog(mainFrame).show();
    }
    
    /**
     * @see com.tf.write.viewer.ui.dlg.BaseDialog#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        String btnName = getComponentName(source);
        // UnknownTagDialog is shown before super.actionPerformed, which still runs for this button
        // and for all other sources.
        if (btnName.equals("IDC_EXTENDED")) {
            UnknownTagDialog.showWithTitle(this, "IDS_DLG_TITLE_TAG_UNKNOWN");
        }
        super.actionPerformed(e);
    }
}
