package com.tf.write.model;

/**
 * A line-breaking rule for one language: the characters that may not start a line and those
 * that may not end one.
 */
public class LineBreakRule
{
	private final String language;
	private final String noLineStartChars;
	private final String noLineEndChars;

	/**
	 * Either string may be null, which restricts no characters on that side.
	 */
	public LineBreakRule( String language, String noLineStartChars, String noLineEndChars )
	{
		this.language = language;
		this.noLineStartChars = noLineStartChars;
		this.noLineEndChars = noLineEndChars;
	}

	public String getLanguage()
	{
		return this.language;
	}

	public String getNoLineStartChars()
	{
		return this.noLineStartChars;
	}

	public String getNoLineEndChars()
	{
		return this.noLineEndChars;
	}

	/** Whether a line may not start with {@code c}. */
	public boolean isNoLineStart( char c )
	{
		// A null list means no character is barred; a character counts when it occurs anywhere in
		// the string.
		return this.noLineStartChars != null && this.noLineStartChars.indexOf( c ) >= 0;
	}

	/** Whether a line may not end with {@code c}. */
	public boolean isNoLineEnd( char c )
	{
		return this.noLineEndChars != null && this.noLineEndChars.indexOf( c ) >= 0;
	}
}
