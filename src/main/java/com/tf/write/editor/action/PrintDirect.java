package com.tf.write.editor.action;

import java.awt.event.ActionEvent;

import com.tf.write.EditorAction;
import com.tf.write.model.EditContext;

/**
 * Prints the active document to the default printer without asking; with no printer the user
 * is told so.
 */
public class PrintDirect extends EditorAction
{
	private static final long serialVersionUID = 1L;

	public void actionPerformed( ActionEvent e )
	{
		EditContext view = getEditContext( e );
		if( view != null ) PagePrinter.print( view, null, false );
	}
}
