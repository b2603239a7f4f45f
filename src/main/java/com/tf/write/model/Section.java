package com.tf.write.model;

/**
 * The document as a unit that is saved: modified state and save checks.
 */
public interface Section
{
	/**
	 * Whether there are changes not yet saved.
	 */
	boolean isModified();

	void setModified( boolean modified );

	/** Whether the document may be saved. */
	boolean isSaveable();

	/** Whether any document option differs from the defaults. */
	boolean hasEnabledOption();

	/** Whether the document is new and has no file yet. */
	default boolean isUntitled()
	{
		// By default a document counts as having a file.
		return false;
	}
}
