/*
 * Builds a panel for editing a field's format options from a UI template, fills it from an
 * existing field, and turns the user's choices back into field switch text. The constructor loads
 * the template, sets up both lists, then copies the field's format and numeric switches into the
 * controls. Picking an entry in the numeric-format list copies it into the editable text field.
 * buildSwitches reads only that text field and the format list, so the numeric list has an effect
 * only through the text it copies.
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
 * Registers itself on its own numeric-format list so that a picked pattern is copied into the text
 * field.
 */
public class NumCharsPanel extends FieldPanel implements ListSelectionListener {

    /**
     * Holds the general format choices from FieldFormats; buildSwitches treats index 0 as meaning
     * no format switch.
     */
    private JList         formatList;
    private JList         numericFormatList;
    /**
     * Holds the numeric pattern that is written out; it can be typed directly, filled from the
     * list, or loaded from the field.
     */
    private JTextField    numericFormatField;

    public NumCharsPanel(FieldDialog parent, Field f) {
        super(parent);
        String style = "com/tf/write/editor/ui/dlg/field/template/PanNumChars.ui";
        initPanel(style, StringResources.getDialogResource(), f);
    }

    public void initPanel(String style, DialogResource dialogResource,
            Field f) {

        // The template must be loaded first, because every findComponent lookup below depends on
        // it.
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

        // Runs after both setup calls because it reads formatList and numericFormatField, which
        // those calls assign.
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
        // Only this list has the panel as listener, so selecting in formatList raises no event
        // here.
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
            // When f is not null it must be a ComplexField, or this cast throws
            // ClassCastException.
            ComplexField field = (ComplexField) f;

            try {
                FieldValue val = null;
                if ((val = field.getFormatSwitch()) != null) {
                    String text = val.getValue().toText(false);
                    // Compares the switch text with each option name, ignoring case; with no match
                    // the selection stays empty and the default below picks index 0.
                    for (int i = 0; i < formatList.getModel().getSize(); i++) {
                        FormatOption option = (FormatOption) formatList.getModel().getElementAt(i);
                        if (option.getName().equalsIgnoreCase(text)) {
                            formatList.setSelectedValue(option, true);
                            break;
                        }
                    }
                }
                val = null;
                if ((val = field.getNumericSwitch()) != null) {
                    String text = val.getValue().toText(false);
                    // Writing the text directly does not touch numericFormatList, so no list entry
                    // appears selected for a loaded pattern.
                    numericFormatField.setText(text);
                }

            } catch (FieldException e) {
                // On failure, any value already set stays in place, and the default selection
                // below still runs.
                e.printStackTrace();
            }
        }
        // assign default value
        if (formatList.getSelectedIndex() < 0) {
            // Makes sure a selection exists; index 0 adds no format switch in buildSwitches.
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
        // Example: with 0.00 typed and formatList at index 0, the result is a space,
        // backslash-hash, a space, then escapeString's result for 0.00 in double quotes. With
        // empty text and index 0, the result is an empty string.
        if (numericFormatField.getText().length() > 0) {
            ctrl.append(" \\# \"" + escapeString(numericFormatField.getText()) + "\"");
        }
        // The test is strictly greater than zero, so the first format entry never produces a
        // backslash-star switch.
        if (formatList.getSelectedIndex() > 0) {
            ctrl.append(" \\* " + ((FormatOption) formatList.getSelectedValue()).getName());
        }
        return ctrl.toString();
    }

    public void valueChanged(ListSelectionEvent e) {
        String name = "";
        Object source = e.getSource();
        name = getComponentName(source);

        // Tells the source apart by the component name given in the template rather than by object
        // reference.
        if (name.equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT")) {
            copyNumericSelection();
        }
    }

    private void copyNumericSelection() {
        // Clearing the selection gives index -1, which leaves the typed text as it is.
        if (numericFormatList.getSelectedIndex() >= 0) {
            numericFormatField.setText((String) numericFormatList.getSelectedValue());
        }
    }
}
