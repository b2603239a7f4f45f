package com.tf.write.model.field;

/**
 * Text of document ranges for lists of references (headings, numbered items, notes).
 */
public final class TextUtil
{
	private TextUtil()
	{
	}

	/** The shown text of {@code [start, end)} of the document of {@code host} (see {@link TextExtractor}). */
	public static String getText( int start, int end, Object host )
	{
		// Same as TextExtractor.getText: field instructions and markers are left out.
		return TextExtractor.getText( start, end, host );
	}
}
