/*
 * Builds a dialog from the DlgBackground.ui template with strings from the shared resource bundle,
 * passing true to BaseDialog, and owned by either another dialog or an editor window; each static
 * show helper creates the dialog and displays it in one call.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.Dialog;

public class BackgroundDialog extends BaseDialog implements DialogStyles
{	
	/**
	 * Create a new background dialog on the given parent dialog
	 */
	public BackgroundDialog( Dialog parent )
	{
		super( parent, true,
			   "com/tf/write/editor/ui/dlg/template/DlgBackground.ui",
			   StringResources.getBundle() );
	}

	public static void show( Dialog parent )
	{
		( new BackgroundDialog( parent ) ).show();
	}

	/**
	 * Uses the same template and bundle as the Dialog-owned constructor; only the owner type
	 * differs.
	 */
	public BackgroundDialog( EditorWindow parent )
	{
		super( parent, true,
			   "com/tf/write/editor/ui/dlg/template/DlgBackground.ui",
			   StringResources.getBundle() );
	}

	public static void show( EditorWindow parent )
	{
		( new BackgroundDialog( parent ) ).show();
	}
}
