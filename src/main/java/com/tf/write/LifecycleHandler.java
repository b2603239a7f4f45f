package com.tf.write;

import com.tf.write.model.EditContext;

/**
 * What an embedded editor window does when it is opened and when it becomes active: it joins the
 * window registry, and its document view takes the focus and shows its current state.
 */
public class LifecycleHandler
{
	private final EditorWindow window;

	public LifecycleHandler( EditorWindow window )
	{
		this.window = window;
	}

	/** The window is open: it is listed among the program's windows. */
	public void handleOpened( EditorWindow w )
	{
		WindowRegistry.register( w == null ? this.window : w );
	}

	/** The window became active: its view takes the focus. */
	public void handleActivated( EditorWindow w )
	{
		EditContext c = ( w == null ? this.window : w ).getEditContext();
		if( c != null ) c.onActivated();
	}
}
