package com.tf.write.model;

import java.awt.event.ActionEvent;

import com.tf.write.model.field.FieldEngine;

/**
 * Updates fields ("FieldUpdate"): those of the selection, the one at the caret without a
 * selection, or every field of the document; locked fields keep their results.
 */
public class FieldUpdateAction extends FieldAction
{
	private static final long serialVersionUID = 1L;

	public FieldUpdateAction()
	{
		super( "FieldUpdate" );
	}

	/** Updates the fields of the event's view: all of them with {@code all}, else the selection's. */
	public void perform( ActionEvent e, boolean all )
	{
		EditContext ctx = viewOf( e );
		// Without a view, or when the view is locked for editing, nothing changes.
		if( ctx == null || ctx.isEditLocked() ) return;
		XMLDocument doc = ctx.getDocument();
		// The caret is read before updating, because updated results can change the text length.
		int caret = ctx.getCaretPosition();
		if( all ) FieldEngine.updateAll( fieldContext( ctx ) );
		else FieldEngine.updateFields( fieldContext( ctx ), ctx.getSelectionStart(), ctx.getSelectionEnd() );
		// With a selection the caret is left as the update left it. Otherwise the old caret is
		// clamped to the last offset.
		if( !ctx.hasSelection() ) ctx.setCaretPosition( Math.min( caret, doc.getLength() - 1 ) );
	}

	public void execute( ActionEvent e, boolean all )
	{
		perform( e, all );
	}

	public void update( ActionEvent e, boolean all )
	{
		perform( e, all );
	}

	public void actionPerformed( ActionEvent e )
	{
		// Through this path, only the selection's fields or the field at the caret are updated,
		// never all fields.
		perform( e, false );
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		FieldEngine.updateFields( fieldContext( ctx ), ctx.getSelectionStart(), ctx.getSelectionEnd() );
	}
}
