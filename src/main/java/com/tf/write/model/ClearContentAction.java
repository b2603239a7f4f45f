package com.tf.write.model;

/**
 * Clears content: removes the selection, or without one the character at the caret (a
 * paragraph mark joins the next paragraph; the story's last mark stays).
 */
public class ClearContentAction extends Action2
{
	private static final long serialVersionUID = 1L;

	public ClearContentAction()
	{
		super( "ClearContent" );
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		// The character before the root's end offset is the story's last paragraph mark. A caret
		// there deletes nothing.
		if( ctx.hasSelection() ) removeSelection( ctx, doc );
		else if( ctx.getCaretPosition() < doc.getRootElement().getEndOffset() - 1 ) doc.removeText( ctx.getCaretPosition(), 1 );
	}
}
