package com.tf.write.viewer.action;

import java.awt.event.ActionEvent;

import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.viewer.ui.DocumentUtil;
import com.tf.write.viewer.ui.dlg.SaveConfirmDialog;

/**
 * Closes the document of a window (the window stays open, empty): a modified document asks
 * whether to save first; Cancel, or a save that did not happen, keeps it open.
 */
public class OptionalClose extends EditorAction
{
	private static final long serialVersionUID = 1L;

	private boolean cancelled;

	public OptionalClose()
	{
		super( "Close" );
	}

	public void actionPerformed( ActionEvent e )
	{
		EditorWindow w = getEditorWindow( e );
		// A missing window counts as cancelled. The result is stored so that whoever ran the
		// action can ask isCancelled afterwards.
		this.cancelled = w == null || !SaveConfirmDialog.confirm( w );
		if( this.cancelled ) return;
		w.closeDocument();
		// Refreshed after the close, so actions that need a document follow the empty window.
		DocumentUtil.updateActions( w );
	}

	public boolean isCancelled()
	{
		return this.cancelled;
	}

	public int getState( EditorWindow window )
	{
		// 1 while the window holds a document session, otherwise 0.
		return window != null && window.getPanel() != null ? 1 : 0;
	}
}
