package com.tf.write.model;

import java.awt.Rectangle;

import com.tf.drawing.DrawingLayer;
import com.tf.drawing.util.ShapeTypeUtil;

/**
 * The text box action ("TextBoxHorizontal"): with a box given by {@link #insert} it adds a
 * text box there on the caret's page (twips from the page's top left), else it turns the
 * view's mouse into the text box tool, to draw one.
 */
public class TextBoxInserter extends Action2
{
	private static final long serialVersionUID = 1L;
	private Rectangle bounds;

	public TextBoxInserter()
	{
		super( "TextBoxHorizontal" );
	}

	/** The next run adds a text box in {@code bounds} (its text runs across; {@code vertical} is not kept). */
	public void insert( boolean vertical, String documentName, Rectangle bounds )
	{
		this.bounds = bounds;
	}

	protected boolean isEditing()
	{
		return false;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		DrawingLayer layer = DrawingLayer.of( ctx );
		Rectangle r = this.bounds;
		// Cleared before use, so a later run without a new insert call turns on the text box tool
		// instead of adding the same box again.
		this.bounds = null;
		if( r == null ) {
			layer.getContext().setTool( ShapeTypeUtil.TEXT_BOX );
			return;
		}
		// A negative page index is clamped to the first page.
		int page = Math.max( 0, ctx.getPageLayout().getPageIndex( ctx.getCaretPosition() ) );
		layer.addTextBox( page, r );
	}
}
