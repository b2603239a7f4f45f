package com.tf.write.model;

/**
 * Inserts an empty object character at a position, in place of a drawing; the caller then gives
 * it the drawing through its run attributes ({@link ElementUtil#setDrawing}).
 */
public class InsertBlankImageAction extends Action2
{
	private static final long serialVersionUID = 1L;

	/**
	 * This defaults to 0, so without setPosition the character goes at the start of the document.
	 */
	private int position;

	public InsertBlankImageAction()
	{
		super( "InsertBlankImageAction" );
	}

	public void setPosition( int offset )
	{
		this.position = offset;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		// The selection is not removed; the character goes in at the set position with no
		// attributes.
		doc.insertText( this.position, String.valueOf( XMLDocument.OBJECT_CHAR ), null );
	}
}
