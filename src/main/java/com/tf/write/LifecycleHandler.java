package com.tf.write;

import com.tf.write.viewer.ui.DocumentUtil;

/**
 * Follows an embedded editor window through its life: once open it is registered with the other
 * windows, and whenever it becomes active its menus and toolbars show its document's state.
 */
public class LifecycleHandler
{
	private final EditorWindow window;

	public LifecycleHandler( EditorWindow window )
	{
		this.window = window;
	}

	public void handleOpened( EditorWindow w )
	{
		// A null argument stands for the window given at construction.
		WindowRegistry.register( w == null ? this.window : w );
	}

	public void handleActivated( EditorWindow w )
	{
		// Same fallback to the constructed window as in handleOpened.
		DocumentUtil.refreshDocumentState( w == null ? this.window : w );
	}
}
