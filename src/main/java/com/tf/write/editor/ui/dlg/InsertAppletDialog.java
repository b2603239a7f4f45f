/*
 * Shows the applet-insertion form from the DlgInsertApplet template and fills its alignment combo
 * at construction. Two buttons each open an UnknownTagDialog titled by a resource key, and every
 * action, those two included, is then handed on to BaseDialog.
 */
package com.tf.write.editor.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.resource.StringResources;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.DialogStyles;

import java.awt.event.ActionEvent;

public class InsertAppletDialog extends BaseDialog implements DialogStyles
{
	public InsertAppletDialog( EditorWindow parent )
	{
		super( parent, true,
			  "com/tf/write/editor/ui/dlg/template/DlgInsertApplet.ui",
			  StringResources.getBundle() );
		initAlignment();
	}
	
	public static void showDialog( EditorWindow parent )
	{
		( new InsertAppletDialog( parent ) ).show();
	}
	
	public void actionPerformed( ActionEvent e )
	{
		String srcId = getControlId( e.getSource() );
		if( srcId.equals( "IDC_EXTENDED" ) )
		{
			UnknownTagDialog.showWithTitle( this, 
							"IDS_DLG_TITLE_TAG_UNKNOWN" );
		}
		else if( srcId.equals( "IDC_APPLET_PARAM" ) )
		{
			UnknownTagDialog.showWithTitle( this, 
							"IDS_DLG_TITLE_APPLET_PARAM" );
		}							
		// Runs for every event, so the base class still sees the two buttons handled above as well
		// as all others.
		super.actionPerformed( e );
	}
	
	private void initAlignment()
	{
		initComboBox( "IDC_ALIGN", "ID_ALIGN" );
	}
}
