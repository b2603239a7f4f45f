/*
 * Backs one page of the field dialog: it loads a UI template, looks up its checkboxes, custom-text
 * field, paragraph and sentence spinners and format list, and fills them from an existing
 * ComplexField when one is given. The constructor runs initialize, which loads the template before
 * any getControl lookup and reads the field last, once every control is set up. buildSwitches then
 * turns the current control state back into the argument-and-switch text of the field. It writes
 * the same k, e and t letters and format switch that initControls reads.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.control.TFSpinControl;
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

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class RandomPanel extends FieldPanel {
    
    // the first entry stands for "no format"
    private static final Object[] formatItems = {
        FieldFormats.FORMAT_NONE,
        FieldFormats.FORMAT_UPPER,
        FieldFormats.FORMAT_LOWER,
        FieldFormats.FORMAT_FIRST_CAP,
        FieldFormats.FORMAT_CAPS,
        FieldFormats.FORMAT_CHAR,
        FieldFormats.FORMAT_MERGE
    };

    private JList formatList;
    private JCheckBox koreanCheck;
    private JCheckBox englishCheck;
    private JCheckBox customCheck;
    private JTextField customText;
    private TFSpinControl paragraphSpinner;
    private TFSpinControl sentenceSpinner;

    public RandomPanel(FieldDialog dialog, Field field) {
        super(dialog);
        
        // required controls
        final String ui_template = "com/tf/write/editor/ui/dlg/field/template/PanRand.ui"; //$NON-NLS-1$
        final DialogResource res = StringResources.getDialogResource();

        initialize(ui_template, res, field);
    }
    
    public void initialize(String tpl, DialogResource res, Field field) {
        super.loadTemplate(tpl, res);
        ((JSeparator)getControl("IDC_SEP")).setOrientation(JSeparator.VERTICAL); //$NON-NLS-1$
        ((JComponent)getControl("IDC_LBL_PROP")).setForeground(Color.BLUE); //$NON-NLS-1$ 
        ((JComponent)getControl("IDC_LBL_OPTION")).setForeground(Color.BLUE); //$NON-NLS-1$
        
        // options
        koreanCheck = (JCheckBox)getControl("IDC_CHK_KOREAN"); //$NON-NLS-1$
        englishCheck = (JCheckBox)getControl("IDC_CHK_ENGLISH"); //$NON-NLS-1$
        customCheck = (JCheckBox)getControl("IDC_CHK_CUSTOM"); //$NON-NLS-1$
        customText = (JTextField)getControl("IDC_TXT_CUSTOM"); //$NON-NLS-1$
        paragraphSpinner = (TFSpinControl)getControl("IDC_SPN_PARAGRAPHS"); //$NON-NLS-1$
        sentenceSpinner = (TFSpinControl)getControl("IDC_SPN_SENTENCES"); //$NON-NLS-1$
        // Defaults of 3 paragraphs and 5 sentences hold for a new field and stay in place when an
        // existing field's count is missing or not a number; the 1 to 100 range matches the
        // clamping in initControls.
        paragraphSpinner.setCurrentValue(3);
        sentenceSpinner.setCurrentValue(5);
        paragraphSpinner.setMinimumValue(1);
        sentenceSpinner.setMinimumValue(1);
        paragraphSpinner.setMaximumValue(100);
        sentenceSpinner.setMaximumValue(100);
        
        // formats
        initFormatList();

        initControls(field);
    }
    
    private void initFormatList() {
        JScrollPane scrollPane = (JScrollPane)getControl("IDC_SCP_FORMAT"); //$NON-NLS-1$
        formatList = (JList)getControl("IDC_LST_FORMAT"); //$NON-NLS-1$
        scrollPane.setBorder(DialogStyles.SCROLL_BORDER);
        // 22 and 31 are the Swing ScrollPaneConstants values for a vertical bar that is always
        // shown and a horizontal bar that is never shown; selection mode 0 is single selection, so
        // at most one format is picked.
        scrollPane.setVerticalScrollBarPolicy(22);
        scrollPane.setHorizontalScrollBarPolicy(31);
        formatList.setSelectionMode(0);
        formatList.setBorder(DialogStyles.LIST_BORDER);
        // Entry order matters: index 0 is the no-format entry, which buildSwitches skips.
        formatList.setListData(formatItems);
    }

    /**
     * Copies an existing field's state into the controls; the field must be a ComplexField or the
     * cast fails. The first argument is read as the paragraph count and the second as the sentence
     * count, each parsed and clamped. A FieldException is printed and stops the reading at that
     * point, so later controls keep their defaults.
     */
    private void initControls(Field field) {
        // initialize controls
        if (field != null) {
            ComplexField _field = (ComplexField)field;
            try {
                Field subfield;
                // paragraph count
                if (_field.getArguments().size() > 0) {
                    subfield = _field.getArguments().get(0);
                    String paragraphs = subfield.getText(false);
                    if (paragraphs != null) {
                        try {
                            int paragraph = Integer.parseInt(paragraphs);
                            // Clamped into 1 to 100: "0" becomes 1 and "250" becomes 100; text
                            // that is not an integer is ignored and the default of 3 stays.
                            if (paragraph < 1) paragraph = 1; else
                            if (paragraph > 100) paragraph = 100;
                            paragraphSpinner.setCurrentValue(paragraph);
                        } catch (NumberFormatException nfe) { }
                    }
                }
                
                // sentence count
                if (_field.getArguments().size() > 1) {
                    subfield = _field.getArguments().get(1);
                    String sentences = subfield.getText(false);
                    if (sentences != null) {
                        try {
                            int sentence = Integer.parseInt(sentences);
                            if (sentence < 1) sentence = 1; else
                            if (sentence > 100) sentence = 100;
                            sentenceSpinner.setCurrentValue(sentence);
                        } catch (NumberFormatException nfe) { }
                    }
                }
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
                
                // korean
                if (_field.getSwitches().hasSwitch('k')) {
                    koreanCheck.setSelected(true);
                } else {
                    koreanCheck.setSelected(false);
                }
                
                // english
                if (_field.getSwitches().hasSwitch('e')) {
                    englishCheck.setSelected(true);
                } else {
                    englishCheck.setSelected(false);
                }
                
                // custom
                if (_field.getSwitches().hasSwitch('t')) {
                    customCheck.setSelected(true);
                    // The t switch may carry no argument; then the box is still checked and the
                    // text field is left as it was.
                    Field customField = _field.getSwitches().getSwitch('t').getArgument();
                    if (customField != null) {
                        customText.setText(customField.getText(false));
                    }
                } else {
                    customCheck.setSelected(false);
                }
                
            } catch (FieldException fe) { fe.printStackTrace(); }
        }
        // With no field, no format switch or no matching name, index 0 is selected, which
        // buildSwitches treats as no format.
        if (formatList.getSelectedIndex() < 0) {
            formatList.setSelectedIndex(0);
        }
    }
    
    /**
     * Always starts with the two counts, then adds a format switch only for an index above 0, and
     * the custom text only when its box is checked and the text is non-empty. For example 3
     * paragraphs, 5 sentences, no format and only the k box checked give " 3 5 \k".
     */
    public String buildSwitches() {
        String fieldString;
        StringBuffer options = new StringBuffer();
        options.append(" " + paragraphSpinner.getCurrentValue());
        options.append(" " + sentenceSpinner.getCurrentValue());
        
        if (formatList.getSelectedIndex() > 0) {
            FormatOption option = (FormatOption)formatList.getSelectedValue();
            options.append(" \\* " + option.getName());
        }
        if (koreanCheck.isSelected()) {
            options.append(" \\k");
        }
        if (englishCheck.isSelected()) {
            options.append(" \\e");
        }
        // The custom text is passed through escapeString and wrapped in double quotes after \t; a
        // checked box with an empty field emits nothing.
        if (customCheck.isSelected() && customText.getText().length() > 0) {
            options.append(" \\t" + 
                (" \"" + escapeString(customText.getText()) + "\""));
        }
        fieldString = options.toString();
        return fieldString;
    }
}
