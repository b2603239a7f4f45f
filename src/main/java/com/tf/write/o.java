package com.tf.write;

import com.tf.write.viewer.ui.LoadingIndicator;

/**
 * The part of an editor window that the editing actions and the document readers see: the
 * session (document panel) shown, and the selection snapshot at its caret.
 */
public interface o
{
	/** The active document session, or null. */
	DocumentSession getPanel();

	/** What is at the caret of the active view: character and paragraph formatting. */
	SelectionInfo getSelection();

	/** What the window shows while a document loads, one for each window. */
	default LoadingIndicator getLoadingIndicator()
	{
		// Each call asks LoadingIndicator for the indicator of this window.
		return LoadingIndicator.of( this );
	}
}
