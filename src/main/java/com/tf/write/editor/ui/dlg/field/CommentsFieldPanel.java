/*
 * Edits a field whose code is one quoted text argument plus an optional \* format switch, reading
 * an existing field into the controls and writing the controls back out as field code. The
 * constructor loads the PanComments template; initControls styles the separator, labels and
 * message area, binds the text box, fills the format list and only then calls loadFieldValues.
 * loadFieldValues puts the first argument into the text box and selects the list entry whose code
 * matches the field's format switch. buildSwitches rebuilds the code from those same two controls.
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

/**
 * Comments field panel, extends FieldPanel
 *  
 */
public class CommentsFieldPanel extends FieldPanel 
{
	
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
     * First argument of the field; written back quoted only when non-empty.
     */
    private JTextField nameField;
    /**
     * Format list whose entry 0 is NONE, meaning no \* switch.
     */
    private JList formatList;
    
    /**
     * Constructor
     * @param field
     */
    public CommentsFieldPanel(FieldDialog dialog, Field field) {
        super(dialog);
        DialogResource res = StringResources.getDialogResource();
        // The template must load here because every component lookup in initControls uses its IDs.
        initControls("com/tf/write/editor/ui/dlg/field/template/PanComments.ui", res, field);
    }
    
    /**
     * Set the component attributes and update the gui according to the field value
     * @param field
     */
    public void initControls(String theme, com.tf.common.util.DialogResource res, Field field) 
    {
        // The base call loads the template; getComponent returns nothing useful before it.
        super.initControls(theme, res);
        
        JSeparator separator = (JSeparator)getComponent("IDC_SEP");
        separator.setOrientation(JSeparator.VERTICAL);
        
        JComponent label = (JComponent) getComponent("IDC_LBL_PROP");
        label.setForeground(Color.BLUE);
        label = (JComponent) getComponent("IDC_LBL_OPTION");
        label.setForeground(Color.BLUE);
        
        // Shown as a static message: not editable, not focusable, transparent and word-wrapped.
        JTextArea messageArea = (JTextArea)getComponent("IDC_TXT_MSG");
        
        messageArea.setAutoscrolls(false);
        messageArea.setOpaque(false);
        messageArea.setLineWrap(true);
        messageArea.setEditable(false);
        messageArea.setFocusable(false);
        messageArea.setWrapStyleWord(true);
        messageArea.setText( com.tf.write.resource.StringResources.getString("IDMS_FI_NO_FIELD_OPTIONS") );
        
        nameField = (JTextField) getComponent("IDC_NEW_NAME");
        
        // Has to come before loadFieldValues, which searches the filled list.
        initFormatList();
        
        loadFieldValues(field);
    }
    
    private void initFormatList() {
        JScrollPane scrollPane = (JScrollPane)getComponent("IDC_SCP_FORMAT");
        formatList = (JList)getComponent("IDC_LST_FORMAT");
        
        scrollPane.setBorder(DialogStyles.SCROLL_PANE_BORDER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        formatList.setBorder(DialogStyles.LIST_BORDER);
        
        // The list order follows formatOptions, so the entry at index 0 is NONE.
        formatList.setListData(formatOptions);
    }
    
    private void loadFieldValues(Field field) 
    {
        if (field != null) 
        {
        	// The cast requires a ComplexField whenever field is not null.
        	ComplexField cField = ((ComplexField)field);
        	try{
                if (cField.getArguments().size() > 0){
                    
                    // Only argument 0 is read; later arguments are neither shown nor rebuilt.
                    String title = cField.getArguments().get(0).getText(false);
                    nameField.setText(title);
                }
                FieldValue value = null;
                if ((value = cField.getFormatSwitch()) != null) 
                {
                    String format = value.getField().getText(false);
                    //select the matching format in the format list box
                    for (int i = 0; i < formatList.getModel().getSize(); i++){
                        FormatOption option = (FormatOption)formatList.getModel().getElementAt(i);
                        // Case is ignored when comparing codes; with no match nothing is selected
                        // here and the check below falls back to NONE.
                        if (option.getCode().equalsIgnoreCase(format)) 
                        {
                            // Passing true also scrolls the matched entry into view.
                            formatList.setSelectedValue(option, true);
                            break;
                        }
                    }
                }
            } 
            catch (FieldException e) 
            {
                // The exception is only printed; values set before the failure stay in the
                // controls.
                e.printStackTrace();
            }
        }
        
        // Always leaves one entry selected, NONE when the field is null or its format is unknown.
        if (formatList.getSelectedIndex() < 0)
        {
            formatList.setSelectedIndex(0);
        }
    }
    
    /* (non-Javadoc)
     * @see com.tf.write.editor.ui.dlg.field.FieldPanel#buildSwitches()
     */
    /**
     * Builds the field code from the panels components specific to comments field
     * @return String - the field code
     * @see FieldPanel#buildSwitches()
     */
    public String buildSwitches() 
    {
		StringBuffer buffer = new StringBuffer();
        // No argument text means no quoted argument at all.
        if (nameField.getText().length() > 0)
        {
            // The quoted, escaped text ends with a space so the switch that may follow is
            // separated from it.
            buffer.append("\"" + escapeString(nameField.getText()) + "\" ");
        }
        
        // Index 0 (NONE) adds nothing; for example, a blank box with NONE gives an empty string,
        // and any other entry adds \* followed by its code.
        if (formatList.getSelectedIndex() > 0)
        {
            FormatOption option = (FormatOption)formatList.getSelectedValue();
            buffer.append("\\* " + option.getCode());
        }
        return buffer.toString();
    }
}
