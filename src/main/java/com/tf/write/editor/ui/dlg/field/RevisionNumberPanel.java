/*
 * Backs a field-dialog page with a text-format list and a numeric-format picker, which is a list
 * of preset numeric formats whose selection is copied into an editable text field. initialize
 * loads the template, sets up a read-only message area, fills both lists and then reads an
 * existing field. The panel listens to its own numeric list, so valueChanged keeps the text field
 * in step with the pick. buildSwitches reads only the text field and the format list.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RevisionNumberPanel extends FieldPanel implements ListSelectionListener {

    private JList formatList;
    private JList numericFormatList;
    private JTextField numericFormatField;

    public RevisionNumberPanel(FieldDialog dialog, Field field) {
        super(dialog);
        
        // required controls
        final String ui_template = "com/tf/write/editor/ui/dlg/field/template/PanRevNum.ui"; //$NON-NLS-1$
        final DialogResource res = StringResources.getDialogResource();
        
        initialize(ui_template, res, field);
    }

    public void initialize(String tpl, DialogResource res, Field field) {
        super.loadTemplate(tpl, res);
        ((JSeparator)getControl("IDC_SEP")).setOrientation(JSeparator.VERTICAL); //$NON-NLS-1$
        ((JComponent)getControl("IDC_LBL_PROP")).setForeground(Color.BLUE); //$NON-NLS-1$ 
        ((JComponent)getControl("IDC_LBL_OPTION")).setForeground(Color.BLUE); //$NON-NLS-1$
        
        // The text area is set up as a wrapped, read-only label that takes no focus.
        JTextArea message = (JTextArea)getControl("IDC_TXT_MSG"); //$NON-NLS-1$
        message.setAutoscrolls(false);
        message.setOpaque(false);
        message.setLineWrap(true);
        message.setEditable(false);
        message.setFocusable(false);
        message.setWrapStyleWord(true);
        message.setText(StringResources.getString("IDMS_FI_NO_FIELD_OPTIONS"));
        
        
        // format list
        initFormatList();

        // numeric format list
        initNumericFormatList();

        initControls(field);
    }

    private void initNumericFormatList() {
        JScrollPane scrollPane = (JScrollPane)getControl("IDC_SCP_NUMERIC_FORMAT"); //$NON-NLS-1$
        numericFormatList = (JList)getControl("IDC_LST_NUMERIC_FORMAT"); //$NON-NLS-1$
        numericFormatField = (JTextField)getControl("IDC_TXT_NUMERIC_FORMAT"); //$NON-NLS-1$
        scrollPane.setBorder(DialogStyles.SCROLL_BORDER);
        scrollPane.setVerticalScrollBarPolicy(22);
        scrollPane.setHorizontalScrollBarPolicy(31);
        numericFormatList.setSelectionMode(0);
        numericFormatList.setBorder(DialogStyles.LIST_BORDER);
        
        // The preset numeric formats are plain strings from the resources; updateNumericFormat
        // casts the selection back to String.
        String[] numeric_formats = StringResources.getStringArray("IDMS_FI_DEFAULT_NUMERIC_FORMATS");
        numericFormatList.setListData(numeric_formats);
        // Registering the panel here routes selections in this list to valueChanged.
        numericFormatList.addListSelectionListener(this);
    }

    private void initFormatList() {
        JScrollPane scrollPane = (JScrollPane)getControl("IDC_SCP_FORMAT"); //$NON-NLS-1$
        formatList = (JList)getControl("IDC_LST_FORMAT"); //$NON-NLS-1$
        scrollPane.setBorder(DialogStyles.SCROLL_BORDER);
        // Same scroll bar policies and single selection as the numeric list.
        scrollPane.setVerticalScrollBarPolicy(22);
        scrollPane.setHorizontalScrollBarPolicy(31);
        formatList.setSelectionMode(0);
        formatList.setBorder(DialogStyles.LIST_BORDER);
        formatList.setListData(FieldFormats.getNumberFormats());
    }

    /**
     * Reads an existing ComplexField. The format switch selects the matching entry by
     * case-insensitive name, and the text of the numeric format switch goes straight into the text
     * field without being matched against the preset list. A FieldException is printed and stops
     * the reading.
     */
    private void initControls(Field field) {
        // initialize controls
        if (field != null) {
            ComplexField _field = (ComplexField)field;
            try {
                FieldValue fieldValue = null;
                // formatting
                if ((fieldValue = _field.getFormatSwitch()) != null) {
                    String value = fieldValue.getValue().getText(false);
                    for (int i=0; i<formatList.getModel().getSize(); i++) {
                        FormatOption option = (FormatOption)formatList.getModel().getElementAt(i);
                        if (option.getName().equalsIgnoreCase(value)) {
                            formatList.setSelectedValue(option, true);
                            break;
                        }
                    }
                }
                
                // numeric formatting
                if ((fieldValue = _field.getNumericFormatSwitch()) != null) {
                    String value = fieldValue.getValue().getText(false);
                    numericFormatField.setText(value);
                }
                
            } catch (FieldException fe) { fe.printStackTrace(); }
        }
        // With no field or no matching format, index 0 is selected, and buildSwitches leaves that
        // index out.
        if (formatList.getSelectedIndex() < 0) {
            formatList.setSelectedIndex(0);
        }
    }
    
    /**
     * Writes the numeric format first and the text format second. An empty text field adds no \#
     * switch, so an empty field with format index 0 gives an empty string, while a typed format
     * with index 0 gives only the quoted \# switch.
     */
    public String buildSwitches() {
        StringBuffer fieldOption = new StringBuffer();

        if (numericFormatField.getText().length() > 0) {
            fieldOption.append(" \\# \"" + escapeString(numericFormatField.getText()) + "\"");
        }
        
        if (formatList.getSelectedIndex() > 0) {
            FormatOption option = (FormatOption)formatList.getSelectedValue();
            fieldOption.append(" \\* " + option.getName());
        }
        
        String fieldString = fieldOption.toString();
        return fieldString;
    }

    public void valueChanged(ListSelectionEvent e) {
        // The source is identified by its template control name, so only events from the numeric
        // list update the text field.
        String resName = getControlName(e.getSource());
        if (resName.equalsIgnoreCase("IDC_LST_NUMERIC_FORMAT")) { //$NON-NLS-1$
            updateNumericFormat();
        }
    }

    // copies the picked numeric format into the text field
    private void updateNumericFormat() {
        // While the selection is cleared the index is -1, and this guard keeps the typed text
        // instead of overwriting it.
        if (numericFormatList.getSelectedIndex() >= 0) {
            numericFormatField.setText((String) numericFormatList.getSelectedValue());
        }
    }
}
