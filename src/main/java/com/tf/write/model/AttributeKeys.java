package com.tf.write.model;

/**
 * General attribute keys shared by elements, bookmarks, fields and styles.
 */
public final class AttributeKeys
{
	/** The name (of a bookmark, style or list). */
	public static final Object NAME = XML.Tag.NAME;
	/** A numeric or string id. */
	public static final Object ID = "id";
	/** A kind code whose meaning depends on the element. */
	public static final Object TYPE = "type";

	/**
	 * No instances. Keys compare by equals, so ID and TYPE match any plain "id" or "type" string
	 * key.
	 */
	private AttributeKeys()
	{
	}
}
