/*
 * Shows a dialog built from the DlgInsertScript.ui template whose language combo lists JavaScript
 * and VBScript. Pressing IDC_EXTENDED opens UnknownTagDialog titled IDS_DLG_TITLE_TAG_UNKNOWN
 * before the action reaches BaseDialog. SCRIPT_TEMPLATES holds a comment-wrapped CRLF skeleton for
 * each language, in the same order as LANGUAGE_NAMES.
 */
package com.tf.write.editor.ui.dlg;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

/**
 * Insert Script Dialog
 */
public class InsertScriptDialog extends BaseDialog implements DialogStyles {
    
    // Language names
    private static final int LANG_JAVASCRIPT = 0;
    /**
     * Indices shared by LANGUAGE_NAMES and SCRIPT_TEMPLATES, so combo index i names the language
     * whose template is SCRIPT_TEMPLATES[i].
     */
    private static final int LANG_VBSCRIPT = 1;
    /**
     * Fixed names, not read from the resource bundle, so they show the same in every locale.
     */
    private static final String[] LANGUAGE_NAMES = {
        "JavaScript",
        "VBScript"
    };
    
    // Default script strings
    private static final String[] SCRIPT_TEMPLATES = {
        "<!-- JavaScript" + "\r\n" + "\r\n" +
        "// - JavaScript -->" + "\r\n",
        
        "<!-- VBScript" + "\r\n" + "\r\n" +
        "-->" + "\r\n"
    };
    
    /**
     * Dialog constructor
     */
    public InsertScriptDialog (EditorWindow appWnd) {
        super (
                appWnd,
                true,
                "com/tf/write/editor/ui/dlg/template/DlgInsertScript.ui",
                StringResources.getResourceBundle()
                );
        initLanguageCombo();
    }
    
    /**
     * Show the dialog
     */
    public static void showDialog (EditorWindow appWnd) {
        InsertScriptDialog dlg = new InsertScriptDialog (appWnd);
        dlg.show();
    }
    
    /**
     * Event listener
     */
    public void actionPerformed (ActionEvent e) {
        String name = getControlName(e.getSource());
        
        // Opens the tag dialog on top of this one, with this dialog as its parent.
        if (name.equals ("IDC_EXTENDED")) {
            UnknownTagDialog.showWithTitle (this, "IDS_DLG_TITLE_TAG_UNKNOWN");
        }
        
        // Every action reaches the base handler, whether or not it came from IDC_EXTENDED.
        super.actionPerformed (e);
    }
    
    /**
     * Initialize the language combo box
     */
    private void initLanguageCombo () {
        
        JComboBox combo = (JComboBox) getControl ("IDC_SCRIPT_LANGUAGE_COMBO");
        
        // Load language names
        combo.addItem (LANGUAGE_NAMES [LANG_JAVASCRIPT]);
        // Items go in index order, JavaScript first, so LANG_VBSCRIPT is combo index 1.
        combo.addItem (LANGUAGE_NAMES [LANG_VBSCRIPT]);
    }
    
}
