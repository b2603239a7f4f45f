package com.tf.write.model;

import com.tf.write.model.field.FieldEngine;

/**
 * The "FieldSwitch" model action: switches fields between showing their codes and their
 * results: those of the element given by {@link #setFlags(int, Element)} for the next run (the
 * root for the whole document), else those of the selection or at the caret.
 */
public class FieldSwitchAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private Element element;

	public FieldSwitchAction()
	{
		super( "FieldSwitch" );
	}

	/** Makes the next run switch the fields of {@code element} (flags are unused: 0). */
	public void setFlags( int flags, Element element )
	{
		this.element = element;
	}

	/** Showing codes is a view state: allowed in read-only views. */
	protected boolean isEditing()
	{
		return false;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		Element e = this.element;
		this.element = null;
		if( e != null ) FieldEngine.toggleCodes( doc, e.getStartOffset(), e.getEndOffset() );
		else FieldEngine.toggleCodes( doc, ctx.getSelectionStart(), ctx.getSelectionEnd() );
	}
}
