package com.tf.write.model;

/**
 * The style sheet of a document, as the ruler and indent helpers read it.
 */
public interface DocumentStyleSheet
{
	/**
	 * The one argument is either a style id or a style name.
	 */
	Style getStyle( String idOrName );

	Object getDefaultParagraphStyle();

	/** The value of {@code key} for a style, following the based-on chain; null if none sets it. */
	Object getStyleAttribute( Object styleId, Object key );
}
