/*
 * Provides a dialog panel that loads its layout from a template, shows general and numeric format
 * choices for a field, and builds switch text from what the user chose. Construction runs in a
 * fixed order: template, component setup, then pre-filling from the given field. The format list
 * selection and the numeric text field are the only state buildSwitches reads. The numeric list
 * acts as a picker: each selection overwrites the text field with the chosen pattern.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as the selection listener of its numeric-format list, mirroring the chosen pattern into the
 * editable field.
 */
public class NumPagesPanel extends FieldPanel implements ListSelectionListener {

    /**
     * Lists the entries from FieldFormats; the first entry stands for no format switch.
     */
    private JList formatList;
    private JList numericFormatList;
    /**
     * Is the source of the numeric switch; it may be edited by hand after a list pick or after
     * loading.
     */
    private JTextField numericFormatField;

    public NumPagesPanel(FieldDialog parent, Field f) {
        super(parent);
        String style = "com/tf/write/editor/ui/dlg/field/template/PanNumPages.ui";
        initPanel(style, StringResources.getDialogResource(), f);
    }

    public void initPanel(String style, DialogResource dialogResource, Field f) {

        // Every findComponent call below needs the components this template creates, so it comes
        // first.
        super.loadTemplate(style, dialogResource);

        JSeparator sepV = (JSeparator) findComponent("IDC_SEP");
        sepV.setOrientation(SwingConstants.VERTICAL);

        JComponent lblTitle = (JComponent) findComponent("IDC_LBL_PROP");
        lblTitle.setForeground(Color.BLUE);
        lblTitle = (JComponent) findComponent("IDC_LBL_OPTION");
        lblTitle.setForeground(Color.BLUE);

        // message box
        JTextArea msg = (JTextArea) findComponent("IDC_TXT_MSG");
        msg.setAutoscrolls(false);
        msg.setOpaque(false);
        msg.setLineWrap(true);
        msg.setEditable(false);
        msg.setFocusable(false);
        msg.setWrapStyleWord(true);
        msg.setText(StringResources.getString("IDMS_FI_NO_FIELD_OPTIONS"));

        setupFormatList();
        setupNumericList();

        // Needs the fields assigned by setupFormatList and setupNumericList, so it must stay after
        // them.
        loadFieldValues(f);
    }

    private void setupNumericList() {
        JScrollPane scp = (JScrollPane) findComponent("IDC_SCP_NUMERIC_FORMAT");
        numericFormatList = (JList) findComponent("IDC_LST_NUMERIC_FORMAT");
        numericFormatField = (JTextField) findComponent("IDC_TXT_NUMERIC_FORMAT");

        scp.setBorder(DialogStyles.scrollPaneBorder);
        scp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        numericFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        numericFormatList.setBorder(DialogStyles.listBorder);
        numericFormatList.setListData(StringResources.getStringArray("IDMS_FI_DEFAULT_NUMERIC_FORMATS"));
        // formatList has no listener, so valueChanged only ever sees events from this list.
        numericFormatList.addListSelectionListener(this);
    }

    private void setupFormatList() {
        JScrollPane scp = (JScrollPane) findComponent("IDC_SCP_FORMAT");
        formatList = (JList) findComponent("IDC_LST_FORMAT");

        scp.setBorder(DialogStyles.scrollPaneBorder);
        scp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        formatList.setBorder(DialogStyles.listBorder);
        formatList.setListData(FieldFormats.getFormats());
    }

    private void loadFieldValues(Field f) {
        if (f != null) {
            // A non-null field must be a ComplexField, otherwise this cast throws
            // ClassCastException.
            ComplexField field = (ComplexField) f;

            try {
                FieldValue val = null;
                if ((val = field.getFormatSwitch()) != null) {
                    String text = val.getValue().toText(false);
                    // Selects the first option whose name equals the switch text, ignoring case,
                    // and scrolls to it; unmatched text leaves no selection for the fallback
                    // below.
                    for (int i = 0; i < formatList.getModel().getSize(); i++) {
                        FormatOption option = (FormatOption) formatList.getModel()
                                .getElementAt(i);
                        if (option.getName().equalsIgnoreCase(text)) {
                            formatList.setSelectedValue(option, true);
                            break;
                        }
                    }
                }
                val = null;
                if ((val = field.getNumericSwitch()) != null) {
                    String text = val.getValue().toText(false);
                    // Setting the text does not select anything in numericFormatList.
                    numericFormatField.setText(text);
                }

            } catch (FieldException e) {
                // The exception is only printed; values set before it remain, and the fallback
                // selection still applies.
                e.printStackTrace();
            }
        }
        // assign default value
        if (formatList.getSelectedIndex() < 0) {
            // Falls back to the first entry when no field, no format switch or no match gave a
            // selection.
            formatList.setSelectedIndex(0);
        }
    }

    /**
     * Building field switches from the current field dialog
     * 
     * @return field's switch.
     */
    public String buildSwitches() {
        StringBuffer ctrl = new StringBuffer();
        // Only non-empty text emits the numeric switch, which is wrapped in double quotes after
        // escaping. Empty text plus format index 0 returns an empty string.
        if (numericFormatField.getText().length() > 0) {
            ctrl.append(" \\# \"" + escapeString(numericFormatField.getText()) + "\"");
        }
        // Index 0 is skipped by the greater-than-zero test, so only later entries add a
        // backslash-star switch with the option's name.
        if (formatList.getSelectedIndex() > 0) {
            ctrl.append(" \\* "
                    + ((FormatOption) formatList.getSelectedValue()).getName());
        }
        return ctrl.toString();
    }

    public void valueChanged(ListSelectionEvent e) {
        String name = "";
        Object source = e.getSource();
        name = getComponentName(source);

        // Matches on the template's component name, ignoring case.
        if (name.equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT")) {
            copyNumericSelection();
        }
    }

    private void copyNumericSelection() {
        // A cleared selection reports index -1 and is ignored, so the text field keeps its
        // contents.
        if (numericFormatList.getSelectedIndex() >= 0) {
            numericFormatField.setText((String) numericFormatList.getSelectedValue());
        }
    }
}
