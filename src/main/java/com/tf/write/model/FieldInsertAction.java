package com.tf.write.model;

import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.FieldRange;

/**
 * Inserts a field of a fixed instruction in place of the selection and updates it; the caret
 * goes after it. The date, time, page and page count actions are its kinds.
 */
public abstract class FieldInsertAction extends FieldAction
{
	private static final long serialVersionUID = 1L;
	private final String instruction;

	protected FieldInsertAction( String name, String instruction )
	{
		super( name );
		this.instruction = instruction;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		// Any selection is removed first; its start is where the field goes.
		int at = removeSelection( ctx, doc );
		// The field context supplies page numbers, which PAGE and NUMPAGES fields need.
		FieldRange r = FieldEngine.insertField( fieldContext( ctx ), at, this.instruction );
		// The caret goes past the end marker, so typing continues outside the field.
		ctx.setCaretPosition( r.end );
	}
}
