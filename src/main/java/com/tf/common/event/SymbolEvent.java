package com.tf.common.event;

import java.util.EventObject;

/**
 * Tells that a symbol (a character of a font) was chosen or previewed in a symbol picker.
 */
public class SymbolEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String font;

	/**
	 * A single UTF-16 char, so a symbol outside the Basic Multilingual Plane cannot be carried.
	 */
	private final char character;

	public SymbolEvent(Object source, String font, char character) {
		// A null source is rejected by EventObject.
		super(source);
		this.font = font;
		this.character = character;
	}

	/** Returns the name of the symbol's font. */
	public String getSelFont() {
		return font;
	}

	/** Returns the chosen character. */
	public char getSelChar() {
		return character;
	}
}
