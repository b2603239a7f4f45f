package com.tf.write.editor.action;

import com.tf.common.control.FontNameComboModel;
import com.tf.common.font.FontFactory;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.Action2;
import com.tf.write.model.EditContext;
import com.tf.write.model.FontFamilyAction;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.Style;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.util.FontUtil;
import com.tf.write.viewer.ui.util.ComboBoxUtil;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JComboBox;

/**
 * Responds to font name changes from the font dropdown combo
 * 
 */
public class FontNameSelect extends EditorAction {   
    
    /**
     * Invoked when an action occurs
     * 
     * @param ev The action event
     */
    public void actionPerformed(ActionEvent ev) {        
        // Only events from a JComboBox are handled; any other source is ignored.
        Object tmpObj = ev.getSource();
        if (!(tmpObj instanceof JComboBox)) {
            return;
        }
                
        // Changes made while ComboBoxUtil reports the combo as updating are ignored, so only user
        // changes reach the document.
        JComboBox fontNameComboBox = (JComboBox) tmpObj;
                
        // Don't perform action if combo is being updated
        if (ComboBoxUtil.isUpdating(fontNameComboBox)) {
            return;
        }
                
        // Get the edit context
        EditContext context = getContext(ev);     
        if (context == null) {
            return;
        }
      
        // Get the new font name
        String fontName = (String)fontNameComboBox.getSelectedItem();
        if (fontName == null) {
            return;
        }
        
        // Empty text, which getState sets when disabled or when no font is known, is never
        // applied.
        if (fontName.equals("")) {
            return;
        }

        // A name that FontUtil cannot find (index -1) is dropped, so typed text that is not a
        // known font never becomes a font family.
        int fontIndex = FontUtil.findFontIndex(fontName);
        if(fontIndex == -1) return;

        // We have a font value, lets set it!
        Action2 fontAction = new FontFamilyAction("FontFamilyAction", fontName);       
        fontAction.actionPerformed(new ActionEvent(context, ActionEvent.ACTION_PERFORMED, "FontFamilyAction"));
    }
        
    
    /**
     * Determines the state of the font name action
     * 
     * @param window The current EditorWindow
     * 
     * @return int - The state of the action
     */
    @Override
    public int getState(EditorWindow window) {
        int action_state = 0;
        JComboBox fontNameComboBox = window.getFontNameBox();
        
        // If the current context is not editable then return nothing
        if (!isEnabled(super.getState(window))) {
            // When disabled, the box is cleared and 0 is returned.
            ComboBoxUtil.setComboText(fontNameComboBox, "");
            return action_state;
        }
        
        action_state |= 1;
        
        // Read the font name at the current position
        String fontFamily = window.getEventHandler().getAttributes().getFontName();              
        // If there is no font name at the caret, the box is blanked but the state stays enabled
        // (1).
        if (fontFamily == null) {
            ComboBoxUtil.setComboText(fontNameComboBox, "");
            return action_state;
        }
            
        // Show the font's name for the Locale
        String fname = FontFactory.createFont(fontFamily, 0, 10f).getFontName(Locale.getDefault());
            
        // Is the font in the font family list?
        FontNameComboModel comboModel = (FontNameComboModel) fontNameComboBox.getModel();
        if (comboModel.containsFont(fname)) {            
            ComboBoxUtil.setComboText(fontNameComboBox, fname);
        }
        else {
            // For a name not in the list, the value of XML.Tag.M from the style "\FONT\<family>"
            // is shown if present; otherwise the raw family name.
            String fn = null;
            XMLDocument document = window.getMainPanel().getSession().getContext().getDocument();
            StyleSheet sheet = (StyleSheet) document.getStyleSheet();                
            Style s = sheet.findStyle("\\FONT\\" + fontFamily);
            
            if (s != null) {
                fn = (String) s.getProperty(XML.Tag.M);
            }
            
            if (fn != null) {
                ComboBoxUtil.setComboText(fontNameComboBox, fn);
            }
            else {
                ComboBoxUtil.setComboText(fontNameComboBox, fontFamily);
            }     
        } 
            
        // Every enabled path returns 1, whether or not a name was matched.
        return 1;
    } 
}
