package com.tf.common.api;

import com.tf.write.EditorWindow;

/**
 * The document of an embedded editor (applet) as programs see it; the same operations as
 * {@link ApiDocument}.
 */
public class Document extends ApiDocument
{
	public Document( EditorWindow window )
	{
		super( window );
	}

	public int getLength()
	{
		// Zero, not an exception, when no document is open.
		return getEditContext() == null ? 0 : getEditContext().getDocument().getLength();
	}
}
