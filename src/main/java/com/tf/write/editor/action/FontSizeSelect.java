package com.tf.write.editor.action;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.Action2;
import com.tf.write.model.EditContext;
import com.tf.write.model.FontSizeAction;
import com.tf.write.model.util.FontUtil;
import com.tf.write.util.DialogUtil;
import com.tf.write.viewer.ui.util.ComboBoxUtil;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * Responds to font size changes from the font size dropdown combo.
 * 
 */
public class FontSizeSelect extends EditorAction {
           
    /**
     * Invoked when an action occurs.
     * 
     * @param ev The action event
     */
    public void actionPerformed(ActionEvent ev) {
        Object tmpObj = ev.getSource();
        if (!(tmpObj instanceof JComboBox)) {
            return;
        }
                
        // Check to see if we are only updating from model.       
        JComboBox fontSizeComboBox = (JComboBox) tmpObj;
        // Changes made while ComboBoxUtil reports the box as updating are ignored, so only user
        // edits resize text.
        if (ComboBoxUtil.isUpdating(fontSizeComboBox)) {
            return;
        }
        
        // Is this action allowed for the current context?
        EditContext context = getContext(ev);                        
        if (context == null) {
            return;
        }
        
        
        // Get the value of the font size control
        Object value = fontSizeComboBox.getEditor().getItem();
        if (value == null) {
            return;
        }
        
        // Make sure we have an int value to query!
        int fsize = FontUtil.getDefaultSize();
        String str = (String)value;
        // The current index is saved so that a rejected entry can restore the earlier selection.
        int index = fontSizeComboBox.getSelectedIndex();
        if (value instanceof String && str.length() > 0) {
            try {
            	fsize = Integer.parseInt(str);
            	// Accepted sizes run from 1 to 1638 points, the same bounds shown in the message.
            	// 1638 pt is sent as 3276 half-points; 2000 is rejected.
            	if (fsize <= 0 || fsize > 1638) {
                    Object[] parameter = new Object[] { new Integer(1) , new Integer(1638)};
                	DialogUtil.showMessage(context.getParent(), "IDMS_MSG_OUTOFLIMIT_FONT_SIZE", parameter, 0);
                	fontSizeComboBox.setSelectedIndex(index);
                	return;
                }
            } catch (NumberFormatException nfe) {
            	// Text that is not a number shows a message and restores the selection. It returns
            	// unless the text is the default size text.
            	DialogUtil.showMessage(context.getParent(), "IDMS_MSG_INVALID_FONT_SIZE", 0);
            	fontSizeComboBox.setSelectedIndex(index);
            	if (!str.equals(FontUtil.getDefaultSizeText())) {
            		return;
            	}
            }
        }
        else if (value instanceof Integer) {
            fsize = ((Integer)value).intValue();
        }
        else {
            return;
        }                 
         
        int tmp = fsize * 2;
        if (tmp == 8) {
            Thread.dumpStack();
        }
         
         // The size action takes the font size in half-points, so the point size is doubled
         Action2 fontAction = new FontSizeAction("SizeAction", fsize * 2);                
         fontAction.actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "SizeAction"));
    }

    
    /**
     * Determines the state of the font size action.
     * 
     * @param window The current EditorWindow
     * @return int - The state of the action
     */
    @Override
    public int getState(EditorWindow window) {
        int res = 0;
        JComboBox fontSizeComboBox = window.getFontSizeBox();
        
        // Disabled: clear the combo text
        if (!isEnabled(super.getState(window))) {
            ComboBoxUtil.setComboText(fontSizeComboBox, "");
            return res;
        }
                
        // Get the font size
        res |= 1;
        // A size of -1 blanks the box; the state stays enabled.
        int fontSize = window.getEventHandler().getAttributes().getFontSize();
        if (fontSize == -1) {
            ComboBoxUtil.setComboText(fontSizeComboBox, "");
        }
        else {
            // Scale to point size!
            fontSize /= 2;           
            ComboBoxUtil.setComboText(fontSizeComboBox, fontSize + "");                      
        }  
           
        return res;
    }   
}
