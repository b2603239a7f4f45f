package com.tf.write.model;

/** Inserts a DATE field (today's date) at the caret ("InsertFieldDate"). */
public class FieldDateAction extends FieldInsertAction
{
	private static final long serialVersionUID = 1L;

	public FieldDateAction()
	{
		// Registered as InsertFieldDate; every field it inserts has the instruction DATE.
		super( "InsertFieldDate", "DATE" );
	}
}
