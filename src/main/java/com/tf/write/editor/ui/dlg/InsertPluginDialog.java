/*
 * Shows a dialog built from the DlgInsertPlugin.ui template, with its IDC_ALIGN combo filled from
 * the ID_ALIGN resource list. The IDC_EXTENDED button opens UnknownTagDialog with the
 * IDS_DLG_TITLE_TAG_UNKNOWN title. Every action, including that one, then goes on to BaseDialog.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.event.ActionEvent;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

public class InsertPluginDialog extends BaseDialog implements DialogStyles {

    /**
     * Dialog constructor
     */
    public InsertPluginDialog(EditorWindow appWnd) {
        super(appWnd, true,
                "com/tf/write/editor/ui/dlg/template/DlgInsertPlugin.ui",
                StringResources.getResourceBundle()
                );
        initAlignCombo();
    }

    /**
     * Show the dialog
     */
    public static void showDialog(EditorWindow appWnd) {
        InsertPluginDialog dlg = new InsertPluginDialog(appWnd);
        dlg.show();
    }

    /**
     * Event listener
     */
    public void actionPerformed(ActionEvent e) {
        String name = getControlName(e.getSource());

        if (name.equals("IDC_EXTENDED")) {
            UnknownTagDialog.showWithTitle(this, "IDS_DLG_TITLE_TAG_UNKNOWN");
        }

        // Runs after any UnknownTagDialog call, so the base handling still sees the IDC_EXTENDED
        // action.
        super.actionPerformed(e);
    }

    /**
     * Initialize the align combo box
     */
    private void initAlignCombo() {
        // ID_ALIGN names the resource list whose items fill the IDC_ALIGN combo.
        loadComboItems("IDC_ALIGN", "ID_ALIGN");
    }

}
