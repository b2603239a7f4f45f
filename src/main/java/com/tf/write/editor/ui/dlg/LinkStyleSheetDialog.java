/*
 * Shows the style-sheet link dialog, owned by another dialog, from its UI template. init has an
 * empty body, so the template alone defines its contents.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Dialog;

public class LinkStyleSheetDialog extends BaseDialog implements DialogStyles 
{
  
	public LinkStyleSheetDialog(Dialog owner) 
	{ 
		super(owner, true, "com/tf/write/editor/ui/dlg/template/DlgLinkStyleSheet.ui", 
		  StringResources.getInstance());
		init();
	}
  
	public static void showDialog(Dialog owner) 
	{
		LinkStyleSheetDialog dialog = new LinkStyleSheetDialog(owner);
      
		dialog.show();
  	}
    
	private void init() 
	{
  
	}
}
