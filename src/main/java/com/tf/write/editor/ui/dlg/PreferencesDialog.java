/*
 * Modal preferences dialog that fills its combos at construction: character-set names, open file
 * types, save file types and the ruler unit. Each file-type entry is a product-resource label
 * followed by its extension patterns. The open and save combos start at indexes taken from
 * AppSettings. Choosing a character set copies its name into the IDC_CODESET_STATIC label, and
 * selectedCodeSetIndex remembers the last index shown so that repeated events are skipped.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.event.ItemEvent;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import javax.swing.JComboBox;

import com.tf.common.debug.DebugFlags;
import com.tf.common.manager.ProductInfo;
import com.tf.write.AppSettings;
import com.tf.write.EditorWindow;
import com.tf.write.FileDialogFilters;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

public class PreferencesDialog extends BaseDialog implements DialogStyles {

    /**
     * Names come from ID_CHARACTER_SET_NAME and are added to the combo in order, so combo index i
     * matches codeSetNames[i].
     */
    private String[] codeSetNames;
    /**
     * -1 differs from any real item index, so the first event on a selected item updates the
     * label.
     */
    private int selectedCodeSetIndex = -1;

    public PreferencesDialog(EditorWindow mainFrame) {
        super(mainFrame, true, "com/tf/write/editor/ui/dlg/template/DlgPreferences.ui", StringResources.getBundle());
        this.initComponents();
    }

    public static void open(EditorWindow mainFrame) {
        new PreferencesDialog(mainFrame).show();
    }

    /**
     * @see com.tf.write.viewer.ui.dlg.BaseDialog#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        String name = getComponentName(source);
        if (name.equals("IDC_CODE_SET_COMBO")) {
            if (codeSetNames != null) {
                JComboBox combo = (JComboBox)source;
                // JComboBox fires a deselect and then a select event for one change, and both
                // report the new selected index. This check lets only the first through, and the
                // early return also skips super.itemStateChanged for the repeat.
                if (selectedCodeSetIndex == combo.getSelectedIndex()) {
                    return;
                }
                selectedCodeSetIndex = combo.getSelectedIndex();
                setComponentText("IDC_CODESET_STATIC", codeSetNames[selectedCodeSetIndex]);
            }
        }
        super.itemStateChanged(e);
    }

    private void initComponents() {
        // IDC_CODE_SET_COMBO : ID_CHARACTER_SET_NAME
        codeSetNames = StringResources.getStringArray("ID_CHARACTER_SET_NAME");
        JComboBox combo = (JComboBox)findComponent("IDC_CODE_SET_COMBO");
        int i;
        for (i = 0; i < codeSetNames.length; i++) {
            combo.addItem(codeSetNames[i]);
        }

        // IDC_FILE_OPEN_TYPE :
        combo = (JComboBox)findComponent("IDC_FILE_OPEN_TYPE");

        String[][] openTypes = FileDialogFilters.openFilters;
        for (i = 0; i < openTypes.length; i++) {
            // The suffix is built from the semicolon-separated extension column. For example,
            // "doc;rtf" becomes "   (*.doc, *.rtf)", and a single "txt" becomes "   (*.txt)".
            String ext = "   (";
            StringTokenizer st = new StringTokenizer(openTypes[i][1], ";");
            while (st.hasMoreElements()) {
                ext = ext + "*." + st.nextElement();
                if (st.hasMoreElements()) {
                    ext = ext + ", ";
                } else {
                    ext = ext + ")";
                }
            }

            // If ProductInfo has no string for the label key, that entry is left out of the combo
            // and the loop continues. The failure is logged only when DebugFlags.enabled is set.
            try {
                combo.addItem(ProductInfo.getString(openTypes[i][0]) + ext);
            } catch (MissingResourceException e) {
            	if (DebugFlags.enabled) {
                    DebugFlags.log("RM", "[W]getString:" + i + ":" + e);
            	}
            }
        }

        // The stored setting is used directly as a combo index, so it counts the added entries in
        // openFilters order.
        combo.setSelectedIndex(AppSettings.openFileType);

        // IDC_FILE_SAVE_TYPE
        combo = (JComboBox)findComponent("IDC_FILE_SAVE_TYPE");

        // Save types come from the ID_SAVE_FILTER string table. Each row has the label key in
        // column 0 and the extensions in column 1, the same layout as openFilters.
        String[][] saveTypes = StringResources.getStringTable("ID_SAVE_FILTER");
        for (i = 0; i < saveTypes.length; i++) {
            String ext = "   (";
            StringTokenizer st = new StringTokenizer(saveTypes[i][1], ";");
            while (st.hasMoreElements()) {
                ext = ext + "*." + st.nextElement();
                if (st.hasMoreElements()) {
                    ext = ext + ", ";
                } else {
                    ext = ext + ")";
                }
            }

            try {
                combo.addItem(ProductInfo.getString(saveTypes[i][0]) + ext);
            } catch (MissingResourceException e) {
            	if (DebugFlags.enabled) {
                    DebugFlags.log("RM", "[W]getString:" + i + ":" + e);
            	}
            }
        }

        // The ruler combo that follows selects index 0 when AppSettings.rulerUnit is 2 or 3, and
        // index 1 for any other value.
        combo.setSelectedIndex(AppSettings.saveFileType);

        // IDC_RULER_UNIT : ID_RULER_UNIT
        initComboBox("IDC_RULER_UNIT", "ID_RULER_UNIT", (AppSettings.rulerUnit == 3 || AppSettings.rulerUnit == 2) ? 0 : 1);
    }
}
