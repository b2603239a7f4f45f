package com.tf.write.model;

/**
 * Attribute keys of styles.
 */
public final class StyleKeys
{
	/** The style type: {@link Style#PARAGRAPH}, {@link Style#CHARACTER}, {@link Style#TABLE}, {@link Style#LIST}. */
	public static final Object TYPE = "style.type";
	/** The id of the style this one is based on. */
	public static final Object BASED_ON = "w:basedOn";
	/** The id of the style of the paragraph that follows one of this style. */
	public static final Object NEXT = "w:next";
	/** The style's display name. */
	public static final Object NAME = XML.Tag.NAME;

	/**
	 * Constants only. NAME is the same key as XML.Tag.NAME, so both read a style's name.
	 */
	private StyleKeys()
	{
	}
}
