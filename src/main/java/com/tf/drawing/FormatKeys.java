package com.tf.drawing;

/**
 * The kinds of formatting a shape carries ({@link DrawingShape#getFormat()}).
 */
public final class FormatKeys
{
	/** The shape shows an image. */
	public static final Object IMAGE = "image";
	/** The shape has a fill colour. */
	public static final Object FILL = "fill";
	/** The shape has a line colour. */
	public static final Object LINE = "line";

	/**
	 * Only the constants are used, so no instance is ever made.
	 */
	private FormatKeys()
	{
	}
}
