/*
 * Shows the form checkbox dialog from its UI template. The extended button opens the unknown-tag
 * dialog with the unknown-tag title. Every action event, including that one, is then passed on to
 * the base dialog.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;

public class FormCheckboxDialog extends BaseDialog implements DialogStyles 
{
	/**
	 * Class constructor.
	 */
	public FormCheckboxDialog(EditorWindow owner) { 
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgFormCheckbox.ui", 
		  StringResources.getInstance());
	}
  
	public static void showDialog(EditorWindow owner) 
	{
		FormCheckboxDialog dialog = new FormCheckboxDialog(owner);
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
}
