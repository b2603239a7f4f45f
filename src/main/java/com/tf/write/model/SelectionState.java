package com.tf.write.model;

/**
 * What the caret of a view stands in, as its caret, current style and paragraph state report it:
 * the view's edit mode ({@link EditContext#EDIT_TEXT}, {@link EditContext#EDIT_OBJECT} for a
 * selected object, {@link EditContext#EDIT_LOCKED} when locked), which turns most formatting
 * dialogs off for 9 and 10 (and, as the region the caret hit, is 0 in text).
 */
public class SelectionState
{
	private final int mode;

	public SelectionState( int mode )
	{
		this.mode = mode;
	}

	public int getSelectionType()
	{
		return this.mode;
	}

	/** Same as {@link #getSelectionType()}. */
	public int getType()
	{
		return getSelectionType();
	}

	/** Same as {@link #getSelectionType()}. */
	public int getRegion()
	{
		return getSelectionType();
	}

	/** Same as {@link #getSelectionType()}. */
	public int getLevel()
	{
		return getSelectionType();
	}
}
