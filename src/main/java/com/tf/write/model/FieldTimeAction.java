package com.tf.write.model;

/** Inserts a TIME field (the time now) at the caret ("InsertFieldTime"). */
public class FieldTimeAction extends FieldInsertAction
{
	private static final long serialVersionUID = 1L;

	public FieldTimeAction()
	{
		// Registered as InsertFieldTime; every field it inserts has the instruction TIME.
		super( "InsertFieldTime", "TIME" );
	}
}
