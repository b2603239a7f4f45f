package com.tf.write;

import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.control.StatusBar;

/**
 * Switches the active view of a window between inserting and overwriting typed text, and shows
 * the mode in the window's status bar.
 */
public final class OverwriteSwitch
{
	private OverwriteSwitch()
	{
	}

	public static void toggle( EditorWindow window )
	{
		// With no window or no edit context, nothing changes.
		EditContext ctx = window == null ? null : window.getEditContext();
		if( ctx == null ) return;
		ctx.setOverwriteMode( !ctx.isOverwriteMode() );
		StatusBar bar = window.getStatusBar();
		// The status bar shows the mode read back after the switch. A window without a status bar
		// only switches.
		if( bar != null ) bar.setOverwriteMode( ctx.isOverwriteMode() );
	}
}
