/*
 * Shows the one-line textbox form dialog from its UI template. When the IDC_EXTENDED control
 * fires, it calls the unknown-tag dialog before handing the event to the base dialog.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;

public class OnelineTextboxDialog extends BaseDialog implements DialogStyles {
    public OnelineTextboxDialog(EditorWindow w) {
        super(w, true, "com/tf/write/editor/ui/dlg/template/DlgFormOnelineTxtbox.ui", StringResources.getBundle());
    }

    public static void open(EditorWindow w) {
        OnelineTextboxDialog dlg = new OnelineTextboxDialog(w);
        dlg.show();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        String id = this.getControlId(ev.getSource());
        // IDC_EXTENDED is the only id with extra handling; all other events go straight to the
        // base handler.
        if (id.equals("IDC_EXTENDED")) {
            UnknownTagDialog.showWithTitle(this, "IDS_DLG_TITLE_TAG_UNKNOWN");
        }
        // Called for every event, so base handling still follows the unknown-tag call for
        // IDC_EXTENDED.
        super.actionPerformed(ev);
    }
}
