package com.tf.write.model;

import java.util.Set;

/**
 * Read access to a set of attributes (key to value): what an element, a style or the caret's
 * current formatting reports.
 */
public interface AttributeSnapshot
{
	/** The name of the thing the attributes describe (a style's or bookmark's name). */
	Object NAME = AttributeKeys.NAME;
	/** The style id the attributes are based on. */
	Object STYLE = ElementUtil.STYLE;

	/** The value stored under {@code key}, or null. */
	Object getAttribute( Object key );

	/**
	 * Tells a key set here from one that only comes through the style; Action2 falls back to the
	 * style when this is false.
	 */
	boolean isDefined( Object key );

	/** The keys, in insertion order. */
	Set<Object> getAttributeNames();

	int getAttributeCount();

	/** An independent mutable copy. */
	AttributeSnapshot copy();
}
