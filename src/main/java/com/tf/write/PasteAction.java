package com.tf.write;

import com.tf.write.model.ClipboardState;
import com.tf.write.model.EditContext;

/**
 * The window's paste: fires the view's "Paste" model action; enabled when the view can be
 * edited and the clipboard holds something.
 */
public class PasteAction extends EditorAction
{
	private static final long serialVersionUID = 1L;

	public PasteAction()
	{
		super( "Paste" );
	}

	public int getState( EditorWindow window )
	{
		// Disabled whenever the base state is. Otherwise an edit-locked view or an empty clipboard
		// disables paste.
		if( !isEnabledState( super.getState( window ) ) ) return 0;
		EditContext ctx = window.getEditContext();
		return ctx != null && !ctx.isEditLocked() && ClipboardState.hasContent() ? ENABLED : 0;
	}
}
