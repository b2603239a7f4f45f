package com.tf.write.model;

/**
 * Element kinds by their native XML name.
 */
public final class ElementFactory
{
	/**
	 * No instances; the class only offers the static tag lookup.
	 */
	private ElementFactory()
	{
	}

	/** The tag named {@code name} (e.g. {@code "w:p"}), or null. */
	public static XML.Tag forName( String name )
	{
		// A name that matches no tag gives null.
		return XML.Tag.forName( name );
	}
}
