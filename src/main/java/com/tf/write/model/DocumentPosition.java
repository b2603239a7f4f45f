package com.tf.write.model;

/**
 * A position together with the document (story) it belongs to.
 */
public class DocumentPosition
{
	private final XMLDocument document;
	private final Position position;

	public DocumentPosition( XMLDocument document, int offset )
	{
		this.document = document;
		this.position = document.createPosition( offset );
	}

	public XMLDocument getDocument()
	{
		return this.document;
	}

	public int getOffset()
	{
		return this.position.getOffset();
	}
}
