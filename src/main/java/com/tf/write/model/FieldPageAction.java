package com.tf.write.model;

/** Inserts a PAGE field (the number of its page) at the caret ("InsertFieldPage"). */
public class FieldPageAction extends FieldInsertAction
{
	private static final long serialVersionUID = 1L;

	public FieldPageAction()
	{
		// Registered as InsertFieldPage; the instruction is PAGE, the field's page number.
		super( "InsertFieldPage", "PAGE" );
	}
}
