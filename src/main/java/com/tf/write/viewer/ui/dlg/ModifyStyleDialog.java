package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.Style;

/**
 * The modify style dialog: the {@link StyleDialog} opened on an existing style.
 */
public final class ModifyStyleDialog
{
	private ModifyStyleDialog()
	{
	}

	/** Opens the style dialog on {@code style}. */
	public static void show(EditorWindow owner, Style style)
	{
		// The style is passed on unchanged.
		StyleDialog.open(owner, style);
	}
}
