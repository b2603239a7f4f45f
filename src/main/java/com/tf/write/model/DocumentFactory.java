package com.tf.write.model;

/**
 * Creates the documents a view shows (used by the document readers).
 */
public interface DocumentFactory
{
	/** A new empty document using {@code styles}. */
	EditableDocument createDocument( StyleSheet styles );
}
