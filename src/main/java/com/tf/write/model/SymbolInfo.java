package com.tf.write.model;

/**
 * The value of a symbol run (run type 8): a character of a symbol font, kept with its font so it
 * shows the same glyph whatever font the run around it has.
 */
public class SymbolInfo
{
	/**
	 * The font the character is drawn in, not the font of the run.
	 */
	private final String fontName;
	/**
	 * A single char, so one UTF-16 unit.
	 */
	private final char character;

	public SymbolInfo( String fontName, char character )
	{
		this.fontName = fontName;
		this.character = character;
	}

	public String getFontName()
	{
		return this.fontName;
	}

	public char getCharacter()
	{
		return this.character;
	}
}
