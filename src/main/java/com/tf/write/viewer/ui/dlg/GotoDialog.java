package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;

/**
 * The go-to dialog: the {@link FindDialog} opened on a tab, usually {@link FindDialog#GOTO}.
 */
public final class GotoDialog
{
	private GotoDialog()
	{
	}

	/** Opens the find dialog on the given tab. */
	public static void show(EditorWindow owner, int tab)
	{
		// Any tab may be passed, including FIND and REPLACE.
		FindDialog.show(owner, tab);
	}
}
