/*
 * Shows the form image dialog from its UI template and fills the alignment combo box in its
 * constructor. The extended button opens the unknown-tag dialog, and every event then reaches the
 * base handler.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

public class FormImageDialog extends BaseDialog implements DialogStyles 
{  
	/**
	 * Class constructor.
	 *
	 * @param owner  the owner.
	 */
	public FormImageDialog(EditorWindow owner) 
	{ 
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgFormImage.ui", 
		  StringResources.getInstance());
  
		this.initAlignItems();
	}
    
	public static void showDialog(EditorWindow owner) 
	{
		FormImageDialog dialog = new FormImageDialog(owner);
		dialog.show();
	}
  
	public void actionPerformed(ActionEvent e) 
	{
		String idName = getComponentName(e.getSource());
		if(idName.equals("IDC_EXTENDED")) {
			UnknownTagDialog.showWithTitle(this, "IDS_DLG_TITLE_TAG_UNKNOWN");
		}
		super.actionPerformed(e);
	}
  
	private void initAlignItems() 
	{	
		JComboBox alignComboBox = (JComboBox)this.findComponent("IDC_ALIGN");
	    	// The ID_ALIGN resources are loaded before the alignment strings are read.
	    	StringResources.load("ID_ALIGN");
	
		// Items are added in the order top, middle, bottom, so index 0 is top.
		alignComboBox.addItem(StringResources.getString("IDS_FORM_IMAGE_TOP"));
		alignComboBox.addItem(StringResources.getString("IDS_FORM_IMAGE_MIDDLE"));
		alignComboBox.addItem(StringResources.getString("IDS_FORM_IMAGE_BOTTOM"));
	}
}
