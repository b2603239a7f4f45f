package com.tf.write;

/**
 * What holds a window's documents, as the applet window sees it: the current document and
 * opening a file into it.
 */
public interface EditorPanelHolder
{
	/** The session shown, or null when no document is open. */
	DocumentSession getCurrentDocument();

	/** Opens {@code path}; whether it was opened. */
	boolean openFile( String path );

	default DocumentSession getEditorControl()
	{
		// Another name for getCurrentDocument; null when no document is open.
		return getCurrentDocument();
	}
}
