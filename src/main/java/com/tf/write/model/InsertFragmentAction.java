package com.tf.write.model;

import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.FieldInfo;

/**
 * Inserts a UTF-8 fragment of the native format (see {@link XmlParser#insertFragment}) at a
 * given offset, or in place of the selection, as one undoable edit; the caret goes after it.
 * With a {@link FieldInfo} of a new field, the fields inserted are updated.
 */
public class InsertFragmentAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private byte[] content;
	/**
	 * -1 replaces the selection; any offset of 0 or more is used as is.
	 */
	private int position = -1;
	private FieldInfo fieldInfo;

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

	/** The content, for the view it goes into (the event's). */
	public void setFragment( Object view, byte[] utf8 )
	{
		setContent( utf8 );
	}

	public void setData( Object view, byte[] utf8 )
	{
		setContent( utf8 );
	}

	public void setInsertOffset( int offset )
	{
		setPosition( offset );
	}

	/** The field state of the insertion: a new field is updated once inserted. */
	public void setFieldInfo( FieldInfo info )
	{
		this.fieldInfo = info;
	}

	/**
	 * Whether the fragment goes into the element at the offset (a table cell or a frame) rather
	 * than beside it: the fragment's paragraphs always join the story at the offset.
	 */
	public void setInsertIntoChild( boolean child )
	{
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		// Without content nothing happens; the selection is not removed either.
		if( this.content == null ) return;
		// With an explicit position the selection is left in place.
		int at = this.position >= 0 ? this.position : removeSelection( ctx, doc );
		// The returned offset is the end of the inserted text, where the caret goes.
		int end = XmlParser.insertFragment( doc, at, this.content );
		ctx.setCaretPosition( end );
		// Existing fields in the fragment are not updated; only a new field triggers the update.
		if( this.fieldInfo != null && this.fieldInfo.isNewField() ) {
			// An empty insertion still covers one character; for example, at 12 with end 12,
			// fields in 12..13 update.
			FieldEngine.updateFields( FieldAction.fieldContext( ctx ), at, Math.max( end, at + 1 ) );
		}
	}
}
