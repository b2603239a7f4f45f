package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldValue;
import com.tf.write.model.util.FieldFormats;
import com.tf.write.model.util.FormatOption;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * Implementation of the panel for the LASTSAVEDBY field.
 */
public class LastSavedByPanel extends FieldPanel {

	/** The dialog this panel belongs to */
    private FieldDialog dialog;

    /** Used for generating the custom output */
    private JList formatList;

    /** Special format labels */
    private final static Object[] formatOptions = { FieldFormats.TEXT_FORMAT_NONE, FieldFormats.TEXT_FORMAT_UPPER,
            FieldFormats.TEXT_FORMAT_LOWER, FieldFormats.TEXT_FORMAT_FIRST_CAP, FieldFormats.TEXT_FORMAT_CAPS,
            FieldFormats.TEXT_FORMAT_CHARFORMAT, FieldFormats.TEXT_FORMAT_MERGEFORMAT };

    /**
     * Creates the LASTSAVEDBY panel.
     * 
     * @param host The dialog this panel is part of.
     * @param field The field the panel is created for.
     */
    public LastSavedByPanel(FieldDialog host, Field field) {
        super(host);

        initFields("com/tf/write/editor/ui/dlg/field/template/PanLastSavedBy.ui", StringResources.getDialogResource(), field);
    }

    /**
     * Initializes the panel.
     * 
     * @param key The path of the panel template.
     * @param dc The resources for this panel.
     * @param field The field this panel is created for.
     */
    public void initFields(String key, DialogResource dc, Field field) {

        super.loadTemplate(key, dc);

        // set the separator's orientation to vertical
        JSeparator seperator = (JSeparator) getControl("IDC_SEP");
        seperator.setOrientation(JSeparator.VERTICAL);

        // set the Properties and Options labels to blue
        JComponent label = (JComponent) getControl("IDC_LBL_PROP");
        label.setForeground(Color.BLUE);
        label = (JComponent) getControl("IDC_LBL_OPTION");
        label.setForeground(Color.BLUE);

        // set auto-generated message
        JTextArea msg = (JTextArea) getControl("IDC_TXT_MSG");
        msg.setAutoscrolls(false);
        msg.setOpaque(false);
        msg.setLineWrap(true);
        msg.setEditable(false);
        msg.setFocusable(false);
        msg.setWrapStyleWord(true);
        msg.setText(StringResources.getString("IDMS_FI_NO_FIELD_OPTIONS"));

        // initialize format options list
        initFormatList();
        loadFieldValues(field);
    }

    /**
     * Initialize the list that displays the available formats.
     */
    private void initFormatList() {

        // get the scrollpane that contains the list
        JScrollPane scrollPane = (JScrollPane) getControl("IDC_SCP_FORMAT");

        formatList = (JList) getControl("IDC_LST_FORMAT");

        // set list scrollpane border
        scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // set list properties
        formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        formatList.setBorder(DialogStyles.LIST_BORDER);

        formatList.setListData(formatOptions);
    }

    /**
     * Load the values of the given field to the controls/input fields.
     * 
     * @param field
     */
    private void loadFieldValues(Field field) {

        if (field != null) {
            ComplexField complexField = (ComplexField) field;
            FieldValue format = null;
            try {
                // load field format
                if ((format = complexField.getFormatSwitch()) != null) {
                    String formatStr = format.getValue().getText(false);
                    // set the selected item
                    ListModel listModel = formatList.getModel();
                    for (int i = 0; i < listModel.getSize(); i++) {
                        FormatOption option = (FormatOption) listModel.getElementAt(i);
                        // Codes are compared case-insensitively. With no match, the default
                        // selection below applies.
                        if (option.getCode().equalsIgnoreCase(formatStr)) {
                            formatList.setSelectedValue(option, true);
                            break;
                        }
                    }
                }
            } catch (FieldException fe) {
                fe.printStackTrace();
            }
        }
        // select the default item.
        if (formatList.getSelectedIndex() < 0) {
            // Falls back to the first entry, which buildSwitches treats as "no format".
            formatList.setSelectedIndex(0);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
     */
    public String buildSwitches() {

        StringBuffer switches = new StringBuffer();

        // set the selected format (if applicable)
        if (formatList.getSelectedIndex() > 0) {
            FormatOption format = (FormatOption) formatList.getSelectedValue();
            // There is no leading space here, unlike the other panels. The caller receives just
            // "\* code".
            switches.append("\\* ").append(format.getCode());
        }
        return switches.toString();
    }
}
