/*
 * Builds a modal hyperlink dialog from a UI template and string resources, then fills its
 * target-frame combo box with four fixed frame names. Button events are routed by control id: the
 * extended button opens a tag dialog titled from a resource key, and every event then goes on to
 * the base handler.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

public class InsertHyperlinkDialog extends BaseDialog implements DialogStyles {
    public static final String [] TARGET_FRAMES = new String[] {
        "_self",
        "_parent",
        "_top",
        "_blank"
    };
    

    /**
     * 
     * @param pOwner Editor
     */
    public InsertHyperlinkDialog(EditorWindow pOwner) {
        super(pOwner, true, "com/tf/write/editor/ui/dlg/template/DlgDoHyperlink.ui", StringResources.getResources());
        
        // The combo box is looked up among the controls the template built in the super call, so
        // this has to run after it.
        populateTargetFrames();
    }
    
    
    public static void showDialog(EditorWindow pOwner) {
        (new InsertHyperlinkDialog(pOwner)).show();
    }
    
    


    /**
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        String any = getControlId(e.getSource());
        if(any.equals("IDC_EXTENDED")) {
            UnknownTagDialog.showWithTitle(this, "IDS_DLG_TITLE_TAG_UNKNOWN");
        }
        
        // Runs for every event after any local handling, so the base class still sees each one.
        super.actionPerformed(e);
    }
    
    
    /**
     * Add the target window items to the target frame combobox.
     * 
     */
    private void populateTargetFrames() {
        JComboBox cb = (JComboBox) getControl("IDC_TARGET_FRAME_CB");
        for(int i = 0; i < TARGET_FRAMES.length; i++) {
            cb.addItem(TARGET_FRAMES[i]);
        }
    }
}
