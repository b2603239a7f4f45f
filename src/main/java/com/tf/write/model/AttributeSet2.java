package com.tf.write.model;

/**
 * A mutable attribute set.
 */
public interface AttributeSet2 extends AttributeSnapshot
{
	/**
	 * AttributeMap treats a null value as removing the key.
	 */
	void addAttribute( Object key, Object value );

	void removeAttribute( Object key );

	/** Adds every attribute of {@code attrs}, replacing values of the same keys. */
	void setAttributes( AttributeSnapshot attrs );

	/** Makes this set equal to {@code attrs}. */
	void setFrom( AttributeSnapshot attrs );

	/** An immutable copy of the current attributes. */
	AttributeSnapshot createSnapshot();

	/** Puts back attributes taken by {@link #createSnapshot()}. */
	void restoreSnapshot( AttributeSnapshot snapshot );

	/** The attributes as a snapshot (this set itself). */
	Object getAttributes();

	void removeAttributes();
}
