package com.tf.write.model;

/**
 * Inserts a UTF-8 fragment of the native format (see {@link XmlParser#insertFragment}) at a
 * given offset, or in place of the selection, as one undoable edit; the caret goes after it.
 */
public class InsertFragmentAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private byte[] content;
	private int position = -1;

	public InsertFragmentAction()
	{
		super( "InsertFragment" );
	}

	public void setContent( byte[] utf8 )
	{
		this.content = utf8;
	}

	public void setData( byte[] utf8 )
	{
		setContent( utf8 );
	}

	public void setFragment( byte[] utf8 )
	{
		setContent( utf8 );
	}

	/** The offset to insert at; -1 (the default) replaces the selection. */
	public void setPosition( int offset )
	{
		this.position = offset;
	}

	public void setOffset( int offset )
	{
		setPosition( offset );
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		if( this.content == null ) return;
		int at = this.position >= 0 ? this.position : removeSelection( ctx, doc );
		ctx.setCaretPosition( XmlParser.insertFragment( doc, at, this.content ) );
	}
}
