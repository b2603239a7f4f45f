/*
 * Edits a field made of a first argument plus six on/off switches, two of which (\f and \s) carry
 * a quoted value. initControls loads the PanSymbol template, binds six checkboxes and three text
 * boxes, and wires the font and size checkboxes to actionPerformed before loadFieldValues copies
 * the field's first argument and each switch into the controls. buildSwitches reads those controls
 * back in a fixed order: argument, then a, f, h, j, s, u, whatever order the loaded code used.
 */
package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.DialogResource;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldException;
import com.tf.write.resource.StringResources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 *  Symbol Field panel, extends FieldPanel.
 *  
 */
public class SymbolFieldPanel extends FieldPanel implements ActionListener 
{
    
    /**
     * One checkbox per switch letter, used both when loading and building: ansi a, font f,
     * lineSpacing h, ks j, size s, unicode u.
     */
    private JCheckBox ansiCheck;
    private JCheckBox fontCheck;
    private JCheckBox lineSpacingCheck;
    private JCheckBox ksCheck;
    private JCheckBox sizeCheck;
    private JCheckBox unicodeCheck;
    
    /**
     * Holds the field's first argument, written back as a quoted value ahead of every switch.
     */
    private JTextField chnumField;
    /**
     * Value boxes for the f and s switches; each is used only while its checkbox is selected.
     */
    private JTextField fontField;
    private JTextField sizeField;
    
    
    /**
     * Constructor
     * @param field
     */
    public SymbolFieldPanel(FieldDialog dialog, Field field) {
        super(dialog);
        DialogResource res = StringResources.getDialogResource();
        // Component IDs looked up in initControls come from this template.
        initControls("com/tf/write/editor/ui/dlg/field/template/PanSymbol.ui", res, field);
    }
    
    /**
     * Set the component attributes and update the gui according to the field value
     */
    public void initControls(String theme, com.tf.common.util.DialogResource res, Field field) 
    {
        // Loads the template; all getComponent calls below need it.
        super.initControls(theme, res);
        
        JSeparator separator = (JSeparator)getComponent("IDC_SEP");
        separator.setOrientation(JSeparator.VERTICAL);
        
        JComponent label = (JComponent) getComponent("IDC_LBL_PROP");
        label.setForeground(Color.BLUE);
        label = (JComponent) getComponent("IDC_LBL_OPTION");
        label.setForeground(Color.BLUE);
        
        ansiCheck = (JCheckBox)getComponent("IDC_CHK_ANSI");
        fontCheck = (JCheckBox)getComponent("IDC_CHK_FONT");
        lineSpacingCheck = (JCheckBox)getComponent("IDC_CHK_LINESPACING");
        ksCheck = (JCheckBox)getComponent("IDC_CHK_KS");
        sizeCheck = (JCheckBox)getComponent("IDC_CHK_SIZE");
        unicodeCheck = (JCheckBox)getComponent("IDC_CHK_UNICODE");
        
        chnumField = (JTextField)getComponent("IDC_TXT_CHNUM");
        fontField = (JTextField)getComponent("IDC_TXT_FONT");
        sizeField = (JTextField)getComponent("IDC_TXT_SIZE");
        
        // Only these two checkboxes have a value box, so only they move focus when clicked.
        fontCheck.addActionListener(this);
        sizeCheck.addActionListener(this);
           
        // Runs after every control is bound, since it sets each of them.
        loadFieldValues(field);
    }
    
    private void loadFieldValues(Field field) 
    {
        if (field != null) {
        	// A non-null field must be a ComplexField for this cast.
        	ComplexField cField = ((ComplexField)field);
            try{
                if (cField.getArguments().size() > 0){
                    
                    // Only the first argument is loaded into chnumField.
                    String symbol = cField.getArguments().get(0).getText(false);
                    chnumField.setText(symbol);
                }
                // Each switch sets its checkbox both ways, so a letter missing from the field
                // clears its box.
                if (cField.getSwitches().hasSwitch('a')) {
                    ansiCheck.setSelected(true);
                } else {
                    ansiCheck.setSelected(false);
                }
                if (cField.getSwitches().hasSwitch('f')) {
                    fontCheck.setSelected(true);
                    // Only the first value after \f is shown; if the switch has none, the font box
                    // keeps its current text.
                    Field f = cField.getSwitches().getSwitch('f').getFirstField();//get the first field
                    if (f != null) {
                        fontField.setText(f.getText(false));
                    }
                } else {
                    fontCheck.setSelected(false);
                }
                if (cField.getSwitches().hasSwitch('h')) {
                    lineSpacingCheck.setSelected(true);
                } else {
                    lineSpacingCheck.setSelected(false);
                }
                if (cField.getSwitches().hasSwitch('j')) {
                    ksCheck.setSelected(true);
                } else {
                    ksCheck.setSelected(false);
                }
                if (cField.getSwitches().hasSwitch('s')) {
                    sizeCheck.setSelected(true);
                    // Likewise only the first value after \s is read; a missing value leaves the
                    // size box unchanged.
                    Field f = cField.getSwitches().getSwitch('s').getFirstField();//get the first field
                    if (f != null) {
                        sizeField.setText(f.getText(false));
                    }                    
                } else {
                    sizeCheck.setSelected(false);
                }
                if (cField.getSwitches().hasSwitch('u')) {
                    unicodeCheck.setSelected(true);
                } else {
                    unicodeCheck.setSelected(false);
                }
            } 
            catch (FieldException e) 
            {
                // A failing read is only printed; switches after the failure keep their earlier
                // state.
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Listen to font and size checkboxes
     */
    public void actionPerformed(ActionEvent e) 
    {
        String name = getComponentName(e.getSource());
        System.err.println(name);
        // Fires on both checking and unchecking, so focus moves to the value box either way.
        if (name.equals("IDC_CHK_FONT")) 
        {
            fontField.requestFocus();
        } 
        else if (name.equals("IDC_CHK_SIZE")) 
        {
            sizeField.requestFocus();
        }
    }
    
    /**
     * Builds the field code from the panels components.
     * @return String - the field code
     * @see FieldPanel#buildSwitches()
     */
    public String buildSwitches() 
    {
        StringBuffer buffer= new StringBuffer();
        // Each appended part starts with a space, so a non-empty result begins with one.
        if (chnumField.getText().length() > 0) 
        {
            buffer.append(" \"" + escapeString(chnumField.getText()) + "\"" );
        }
        // Checkboxes without a value box add only their switch letter.
        if (ansiCheck.isSelected()) 
        {
            buffer.append(" \\a");
        }
        // A checked font box with empty text writes neither \f nor a value, so \f is never written
        // without a font.
        if (fontCheck.isSelected() && fontField.getText().length() > 0) 
        {
            buffer.append(" \\f");
            if (fontField.getText().length() > 0) 
            {
                buffer.append(" \"" + escapeString(fontField.getText()) + "\"" );
            }
        }
        if (lineSpacingCheck.isSelected()) 
        {
            buffer.append(" \\h");
        }
        if (ksCheck.isSelected()) 
        {
            buffer.append(" \\j");
        }
        // Same rule as the font: \s is written only with a non-empty size value.
        if (sizeCheck.isSelected() && sizeField.getText().length() > 0) 
        {
            buffer.append(" \\s");
            if (sizeField.getText().length() > 0) 
            {
                buffer.append(" \"" + escapeString(sizeField.getText()) + "\"" );
            }
        }
        if (unicodeCheck.isSelected()) 
        {
            buffer.append(" \\u");
        }
        
return buffer.toString();
    }
    
}
