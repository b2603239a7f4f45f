package com.tf.write.editor.action;

import java.awt.event.ActionEvent;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

/**
 * Shows the print dialog and prints the active document on the printer chosen there; with no
 * printer the user is told so.
 */
public class DoPrint extends EditorAction
{
	private static final long serialVersionUID = 1L;

	public void actionPerformed( ActionEvent e )
	{
		EditContext view = getEditContext( e );
		// A null service means the default printer; true shows the print dialog first.
		if( view != null ) PagePrinter.print( view, null, true );
	}
}
