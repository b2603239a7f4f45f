/*
 * Edits a field with no text argument, only a \* format switch and a p switch. initControls loads
 * the PanTemplate template, binds the path checkbox and fills the format list from formatOptions;
 * loadFieldValues then copies the field's format switch and p switch into those two controls.
 * buildSwitches reads them back, writing the format first and the path flag second.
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

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Template field panel, extends FieldPanel
 *  
 */
public class TemplateFieldPanel extends FieldPanel {
    /** The format options*/
    private static final Object[] formatOptions = {
            FieldFormats.NONE,
            FieldFormats.UPPERCASE,
            FieldFormats.LOWERCASE,
            FieldFormats.FIRST_CAPITAL,
            FieldFormats.TITLE_CASE,
            FieldFormats.MERGE_FORMAT,
            FieldFormats.CHAR_FORMAT
    };
    
    /**
     * Format list where entry 0 is NONE, meaning no \* switch.
     */
    private JList             formatList;
    /**
     * Reflects the p switch: set from the field on load, written as \p when checked.
     */
    private JCheckBox pathCheck;
    
    
    /**
     * Constructor
     * @param field
     */
    public TemplateFieldPanel(FieldDialog dialog, Field field) {
        super(dialog);
        DialogResource res = StringResources.getDialogResource();
        // The template supplies every component ID looked up in initControls.
        initControls("com/tf/write/editor/ui/dlg/field/template/PanTemplate.ui", res, field);
    }
    
    /**
     * Set the component attributes and update the gui according to the field value
     */
    public void initControls(String theme, com.tf.common.util.DialogResource res, Field field) {
        // Must load the template before the lookups that follow.
        super.initControls(theme, res);
        
        JSeparator separator = (JSeparator)getComponent("IDC_SEP");
        separator.setOrientation(JSeparator.VERTICAL);
        
        JComponent label = (JComponent) getComponent("IDC_LBL_PROP");
        label.setForeground(Color.BLUE);
        label = (JComponent) getComponent("IDC_LBL_OPTION");
        label.setForeground(Color.BLUE);
        
        pathCheck = (JCheckBox)getComponent("IDC_CHK_PATH");
           
        // Fills the list before loadFieldValues tries to select a matching code.
        initFormatList();
        loadFieldValues(field);
    }
    
    private void initFormatList() {
        JScrollPane scrollPane = (JScrollPane)getComponent("IDC_SCP_FORMAT");
        formatList = (JList)getComponent("IDC_LST_FORMAT");
        
        scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        formatList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        formatList.setBorder(DialogStyles.LIST_BORDER);
        
        // Order follows formatOptions, so index 0 is NONE.
        formatList.setListData(formatOptions);
    }
    
    private void loadFieldValues(Field field) {
        if (field != null) {
        	// The cast requires a ComplexField whenever field is non-null.
        	ComplexField cField = ((ComplexField)field);
            try{
                FieldValue value = null;
                if ((value = cField.getFormatSwitch()) != null) 
                {
                    String format = value.getField().getText(false);
                    
                    //select the matching format in the format list box
                    for (int i = 0; i < formatList.getModel().getSize(); i++){
                        FormatOption option = (FormatOption)formatList.getModel().getElementAt(i);
                        
                        // Codes match regardless of case; if none matches, nothing is selected
                        // here and the fallback below picks NONE.
                        if (option.getCode().equalsIgnoreCase(format)){
                            formatList.setSelectedValue(option, true);
                            break;
                        }
                    }
                }
                // Both branches set the checkbox, so a field without p clears it.
                if (cField.getSwitches().hasSwitch('p')) 
                {
                    pathCheck.setSelected(true);
                } 
                else 
                {
                    pathCheck.setSelected(false);
                }
            } catch (FieldException e){
                // Only printed; the path checkbox may keep its earlier state if the failure comes
                // first.
                e.printStackTrace();
            }
        }
        
        // Ensures a selection, NONE for a null field or an unknown code.
        if (formatList.getSelectedIndex() < 0){
            formatList.setSelectedIndex(0);
        }
    }
    
    /* (non-Javadoc)
     * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
     */
    /**
     * Builds the field code from the panels components
     * @return String - the field code
     * @see FieldPanel#buildSwitches()
     */
    public String buildSwitches() 
    {
        StringBuffer buffer = new StringBuffer();
        
        // Index 0 (NONE) writes no format switch.
        if (formatList.getSelectedIndex() > 0) 
        {
            FormatOption option = (FormatOption)formatList.getSelectedValue();
            buffer.append("\\* " + option.getCode());
        }
        // The p part has a leading space and the format part does not: both give \*, a space, the
        // code, then a space and \p, while the path flag alone gives a space and \p.
        if (pathCheck.isSelected()) 
        {
            buffer.append(" \\p");
        }
        return buffer.toString();
    }
}
