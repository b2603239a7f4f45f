/*
 * Backs a field-dialog page for choosing a date pattern: a list shows each preset pattern applied
 * to the current date, and a text field holds the pattern that is actually written. Selecting a
 * list entry copies its pattern into the text field through valueChanged, and buildSwitches reads
 * only the text field to produce a quoted \@ switch. When an existing field is shown, its date
 * format either selects a matching preset or goes into the text field as it is.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.dlg.DateFormatPatterns;
import com.tf.common.i18n.LocaleScriptChecker;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.DialogResource;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldValue;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Color;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SaveDatePanel extends FieldPanel implements ListSelectionListener {
    
    private JList dateFormatList;
    private JTextField dateFormatField;

    public SaveDatePanel(FieldDialog dialog, Field field) {
        super(dialog);
        
        // required controls
        final String ui_template = "com/tf/write/editor/ui/dlg/field/template/PanSaveDate.ui"; //$NON-NLS-1$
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
        initDateFormatList();

        initControls(field);
    }

    private void initDateFormatList() {
        JScrollPane scrollPane = (JScrollPane)getControl("IDC_SCP_DATE_FORMAT"); //$NON-NLS-1$
        dateFormatList = (JList)getControl("IDC_LST_DATE_FORMAT"); //$NON-NLS-1$
        dateFormatField = (JTextField)getControl("IDC_TXT_DATE_FORMAT"); //$NON-NLS-1$
        scrollPane.setBorder(DialogStyles.SCROLL_BORDER);
        scrollPane.setVerticalScrollBarPolicy(22);
        scrollPane.setHorizontalScrollBarPolicy(31);
        dateFormatList.setSelectionMode(0);
        dateFormatList.setBorder(DialogStyles.LIST_BORDER);
        // The listener is added before the list is filled and before initControls runs, so a
        // selection made while reading an existing field already updates the text field.
        dateFormatList.addListSelectionListener(this);
        
        // each pattern is shown applied to the current date
        String[] sample_formats = DateFormatPatterns.getPatterns(LocaleUtil.getLanguage(LocaleScriptChecker.getDefaultLocale()));
        Date sample_date = new Date();
        Vector<DateFormatItem> models = new Vector<DateFormatItem>(sample_formats.length);
        for (int i=0; i<sample_formats.length; i++) {
            models.add(new DateFormatItem(sample_date, sample_formats[i], this.getFormatLocale(), this.getFormatLanguage()));
        }
        dateFormatList.setListData(models);
    }

    /**
     * Unlike the other panels, the date pattern is matched case-sensitively and no default entry
     * is selected when nothing matches. A FieldException is printed and stops the reading.
     */
    private void initControls(Field field) {
        // initialize controls
        if (field != null) {
            ComplexField _field = (ComplexField)field;
            try {
                FieldValue fieldValue = null;
                // formatting
                if ((fieldValue = _field.getDateFormatSwitch()) != null) {
                    String value = fieldValue.getValue().getText(false);
                    for (int i=0; i<dateFormatList.getModel().getSize(); i++) {
                        DateFormatItem option = (DateFormatItem)dateFormatList.getModel().getElementAt(i);
                        if (option.getPattern().equals(value)) {
                            // Selecting the index fires valueChanged, which copies the pattern
                            // into the text field, so a match needs no explicit setText.
                            dateFormatList.setSelectedIndex(i);
                            dateFormatList.ensureIndexIsVisible(i);
                            break;
                        }
                    }
                    // Only an unmatched pattern is written directly, which keeps custom patterns
                    // that have no preset.
                    if (dateFormatList.getSelectedIndex() < 0) {
                        dateFormatField.setText(value);
                    }
                }
            } catch (FieldException fe) { fe.printStackTrace(); }
        }
    }
    
    /**
     * An empty text field gives an empty string; otherwise the escaped pattern is quoted after \@.
     */
    public String buildSwitches() {
        StringBuffer fieldOption = new StringBuffer();
        if (dateFormatField.getText().length() > 0) {
            fieldOption.append(" \\@ \"" + escapeString(dateFormatField.getText()) + "\"");
        }
        
        String fieldString = fieldOption.toString();
        return fieldString;
    }

    public void valueChanged(ListSelectionEvent e) {
        String resName = getControlName(e.getSource());
        if (resName.equalsIgnoreCase("IDC_LST_DATE_FORMAT")) { //$NON-NLS-1$
            updateDateFormat();
        }
    }
    
    // copies the picked date pattern into the text field
    private void updateDateFormat() {
        // The -1 check keeps the text when the selection is cleared.
        if (dateFormatList.getSelectedIndex() >= 0) {
            DateFormatItem item = (DateFormatItem) dateFormatList.getSelectedValue();
            String datePattern = item.getPattern();
            dateFormatField.setText(datePattern);
        }
    }
}
