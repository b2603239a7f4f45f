/*
 * Modal frame-property dialog. After the base class builds the controls from the template, the
 * constructor fills the target-frame combo from InsertHyperlinkDialog.TARGET_FRAMES and fills
 * three more combos from string-resource keys.
 */
package com.tf.write.editor.ui.dlg;

import javax.swing.JComboBox;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

public class FramePropertyDialog extends BaseDialog implements DialogStyles {
    public FramePropertyDialog(EditorWindow mainFrame) {
        super(mainFrame, true, "com/tf/write/editor/ui/dlg/template/DlgFrameProperty.ui", StringResources.getBundle());
        // This call must follow super(...), because findComponent and fillComboBox look up
        // controls that the template has already created.
        initComponents();
    }
    
    public static void open(EditorWindow mainFrame){
        FramePropertyDialog dlg = new FramePropertyDialog(mainFrame);
        dlg.show();
    }
    
    private void initComponents(){
        // IDC_TARGET_FRAME
        JComboBox combo = (JComboBox)findComponent("IDC_TARGET_FRAME");
        // Items are added in array order, so each combo index equals the position in
        // TARGET_FRAMES.
        for( int i = 0; i < InsertHyperlinkDialog.TARGET_FRAMES.length; i++ ){
            combo.addItem( InsertHyperlinkDialog.TARGET_FRAMES[i] );
        }
        
        // IDC_FRAME_WIDTH_TYPE, IDC_FRAME_HEIGHT_TYPE
        // ID_FRAME_SIZE_TYPE
        fillComboBox("IDC_FRAME_WIDTH_TYPE", "ID_FRAME_SIZE_TYPE");
        // The width and height type combos are filled from the same ID_FRAME_SIZE_TYPE key, so
        // they offer the same list of choices.
        fillComboBox("IDC_FRAME_HEIGHT_TYPE", "ID_FRAME_SIZE_TYPE");
        
        // IDC_FRAME_SCROLLBAR
        // ID_SCROLL_TYPE
        fillComboBox("IDC_FRAME_SCROLLBAR", "ID_SCROLL_TYPE");
    }
    
}
