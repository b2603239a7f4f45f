/*
 * Shows a modal insert-image dialog built from a template, with the width and height fields
 * disabled and two link fields made read-only and grey. Button events are routed by control id,
 * either to a tag dialog or to the Open action for browsing. The specify-size checkbox switches
 * the size fields on and off. On apply, when the path control has a value, the dialog commits the
 * editor pane's pending edit and looks up the InsertImage action from the edit context's registry.
 * It then closes either way.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.editor.action.Open;
import com.tf.write.model.ActionRegistry;
import com.tf.write.model.EditContext;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class InsertImageDialog extends BaseDialog implements DialogStyles {
    /**
     * 
     * @param pOwner EditorWindow
     */
    public InsertImageDialog(EditorWindow pOwner) {
        super(pOwner, true, "com/tf/write/editor/ui/dlg/template/DlgInsertImage.ui", StringResources.getResources());
        
        initFields();
    }
    
    public static void showDialog(EditorWindow pOwner) {
        (new InsertImageDialog(pOwner)).show();
    }
    
    
    public void apply() {
    	Object path = getControlValue("IDC_PATH");
    	// A null path skips all editor work, and the dialog still closes below.
    	if(path != null) {
    		getEditorWindow().getEditorPane().commitEdit();
        	EditContext cntxt = getEditContext();
        	ActionRegistry reg = (ActionRegistry) cntxt.getActionRegistry();
        	Action act = reg.getAction("InsertImage");
        	// the event is built but not dispatched to the action
        	ActionEvent inv = new ActionEvent(cntxt, ActionEvent.ACTION_PERFORMED, "ImageInsertAction");
    	}
        
        super.closeDialog();
    }
    
    
    /**
     * 
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        String any = getControlId(e.getSource());
        if(any.equals("IDC_EXTENDED")) {
            UnknownTagDialog.showWithTitle(this, "IDS_DLG_TITLE_TAG_UNKNOWN");
        } else if(any.equals("IDC_LINK_EDIT")) {
            UnknownTagDialog.showWithTitle(this, "IDS_DLG_TITLE_TAG_UNKNOWN");
        } else if(any.equals("IDC_PATH_BROWSE")) {
            (new Open()).actionPerformed(e);
        }
        
        // Called after the local routing for every event, so browse and extended clicks also reach
        // the base handler.
        super.actionPerformed(e);
    }


    /**
     * 
     * @param e ItemEvent
     */
    public void itemStateChanged(ItemEvent e) {
        String any = getControlId(e.getSource());

        if(any.equals("IDC_SPECIFY_SIZE")) {
            JCheckBox cb = (JCheckBox) e.getSource();
            
            // Both size fields follow the checkbox's current state, so unticking it disables them
            // again.
            setControlEnabled("IDC_WIDTH", cb.isSelected());
            setControlEnabled("IDC_HEIGHT", cb.isSelected());
        }
        super.itemStateChanged(e);
    }
    
    
    /**
     * Initialize the fields.
     */
    private void initFields() {
        // The size fields start disabled, and only itemStateChanged on the specify-size box
        // enables them.
        setControlEnabled("IDC_WIDTH", false);
        setControlEnabled("IDC_HEIGHT", false);
        
        setReadOnlyField("IDC_LINK_URL");
        setReadOnlyField("IDC_URL_TARGET_FRAME");
        
        setControlText("IDC_PATH", "C:\\jdoe\\images\\bart.jpg");
    }
    
    /**
     * 
     * @param pFieldId String
     */
    private void setReadOnlyField(String pFieldId) {
        // The cast assumes the id names a JTextField, and the grey background marks the field as
        // not editable.
        JTextField field = (JTextField) getControl(pFieldId);
        field.setEditable(false);
        
        field.setBackground(Color.lightGray);
    }
}
