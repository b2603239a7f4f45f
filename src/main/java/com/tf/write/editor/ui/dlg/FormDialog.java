/*
 * Shows the form properties dialog. Its constructor fills the target-frame and method combo boxes.
 * The hidden-fields and extended buttons each open the unknown-tag dialog under their own title.
 * All action events then also go to the base dialog's handler.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

public class FormDialog extends BaseDialog implements DialogStyles 
{   
	/**
	 * Class constructor.
	 *
	 * @param owner  the owner.
	 */
	public FormDialog(EditorWindow owner) 
	{ 
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgForm.ui", 
		  StringResources.getInstance());
  
		this.initComboBoxes();
	}
    
	public static void showDialog(EditorWindow owner) 
	{
		FormDialog dialog = new FormDialog(owner);
		dialog.show();
	}
    
	public void actionPerformed(ActionEvent e) 
	{
		String idName = getComponentName(e.getSource());
		if(idName.equals("IDC_FORM_HIDDEN")) {
			UnknownTagDialog.showWithTitle(this, "IDS_DLG_TITLE_FORM_HIDDEN");
		} else if(idName.equals("IDC_EXTENDED")) {
			UnknownTagDialog.showWithTitle(this, "IDS_DLG_TITLE_TAG_UNKNOWN");
		}
		super.actionPerformed(e);
	}
  
	/** Initializes combo boxes. */
	private void initComboBoxes() 
	{      
		JComboBox targetFrame = (JComboBox)this.findComponent("IDC_TARGET_FRAME");
		// Target frames are copied in order from the list defined by InsertHyperlinkDialog, so
		// both dialogs offer the same choices.
		for ( int index=0; index<InsertHyperlinkDialog.TARGET_FRAMES.length; index++ ) {
			targetFrame.addItem(InsertHyperlinkDialog.TARGET_FRAMES[index]);
		}
      
		JComboBox method = (JComboBox)this.findComponent("IDC_FORM_METHOD");
		// GET is added before POST, so index 0 is GET and index 1 is POST.
		method.addItem(StringResources.getString("IDS_FORM_METHOD_GET"));
		method.addItem(StringResources.getString("IDS_FORM_METHOD_POST"));
	}
}
