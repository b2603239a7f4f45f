package com.tf.write;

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
}
