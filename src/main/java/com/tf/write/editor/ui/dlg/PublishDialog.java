/*
 * Shows a dialog built from the DlgDoPublish.ui template for choosing an export file type.
 * initFileTypeCombo fills the type combo from the ID_PUBLISH_EX_FTYPE string table and preselects
 * AppSettings.publishOptions.fileType. On each type change, updateExtension puts that row's
 * extension into IDC_EXTENSION and locks the field. A blank extension unlocks the field and
 * prefills it from the saved publishOptions.extension. IDC_NEXT steps the IDC_CARD_PANEL card
 * layout.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.tf.write.AppSettings;
import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

public class PublishDialog extends BaseDialog implements DialogStyles {

    /**
     * Each row is {display name, extension}, and row i is combo item i. It stays null until
     * initFileTypeCombo loads it.
     */
    private String[][] fileTypes;
    /**
     * Starts at -1 so the first type selection always updates the extension field.
     */
    private int lastFileTypeIndex = -1;

    /**
     * Dialog constructor
     */
    public PublishDialog(EditorWindow appWnd) {
        super(appWnd, true,
                "com/tf/write/editor/ui/dlg/template/DlgDoPublish.ui",
                StringResources.getResourceBundle()
                );
        initFileTypeCombo(AppSettings.publishOptions.fileType);
    }

    /**
     * Show the dialog
     */
    public static void showDialog(EditorWindow appWnd) {
        PublishDialog dlg = new PublishDialog(appWnd);
        dlg.show();
    }

    /**
     * Event listener
     */
    public void actionPerformed(ActionEvent e) {
        // Compares by identity with the looked-up control, not by name.
        if (e.getSource() == getControl("IDC_NEXT")) {
            showNextCard();
        }

        super.actionPerformed(e);
    }


    /**
     * Event listener
     */
    public void itemStateChanged(ItemEvent e) {
        Object target = e.getSource();

        // There is no DESELECTED filter. Both events of one change see the same getSelectedIndex
        // value, so the second one returns at the guard below without reaching super.
        if (target == getControl("IDC_FILETYPE_COMBO")) {
            JComboBox typeCombo = (JComboBox)target;

            if (lastFileTypeIndex == typeCombo.getSelectedIndex()) {
                // unchanged
                return;
            }

            lastFileTypeIndex = typeCombo.getSelectedIndex();
            updateExtension(lastFileTypeIndex);
        }

        // Reached for every other control and for the first event of each type change.
        super.itemStateChanged(e);
    }

    /**
     * Initialize the file type combo box
     */
    private void initFileTypeCombo(int select) {
        JComboBox typeCombo = (JComboBox)getControl("IDC_FILETYPE_COMBO");

        // load file types
        fileTypes = StringResources.getStringTable("ID_PUBLISH_EX_FTYPE");
        // Combo items are added in table order, which keeps combo index and fileTypes row aligned.
        for (int i = 0; i < fileTypes.length; i++) {
            typeCombo.addItem(fileTypes[i][0]);
        }

        // select desired file type
        if (select == -1) {
            // default to the last entry
            select = typeCombo.getItemCount() - 1;
        }
        // A saved fileType of -1 picks the last row. For example, a four-row table selects index
        // 3.
        typeCombo.setSelectedIndex(select);
    }

    /**
     * Update the extension text field
     */
    private void updateExtension(int select) {
        // Guards calls made before initFileTypeCombo has loaded the table.
        if (fileTypes == null) return;

        JComboBox typeCombo = (JComboBox)getControl("IDC_FILETYPE_COMBO");

        // getSelectedIndex gives -1 when nothing is selected, and that falls back to the last row
        // as in initFileTypeCombo.
        if (select == -1) {
            // default to the last entry
            select = typeCombo.getItemCount() - 1;
        }

        // select must be below fileTypes.length.
        String extension = fileTypes[select][1];
        JTextField extensionEdit = (JTextField)getControl("IDC_EXTENSION");

        // An empty or single-space extension counts as not fixed, so the user may type one. A null
        // extension takes the else branch.
        if (extension != null && (extension.length() == 0 || extension.equalsIgnoreCase(" "))) {
            // unknown extension
            if (AppSettings.publishOptions.extension != null && AppSettings.publishOptions.extension.length() > 0) {
                setFieldText(extensionEdit, AppSettings.publishOptions.extension);
            } else {
                setFieldText(extensionEdit, "");
            }
            // The field is editable only in this branch. A fixed extension is shown read-only
            // below.
            setFieldEnabled(extensionEdit, true);
        } else {
            setFieldText(extensionEdit, extension);
            setFieldEnabled(extensionEdit, false);
        }
    }

    /**
     * Show the next card of the card panel
     */
    private void showNextCard() {
        JPanel cardPanel = (JPanel)getControl("IDC_CARD_PANEL");
        CardLayout cardLayout = (CardLayout)cardPanel.getLayout();

        // CardLayout.next wraps from the last card back to the first.
        cardLayout.next(cardPanel);
    }

}
