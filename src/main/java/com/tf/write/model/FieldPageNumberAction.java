package com.tf.write.model;

/** Inserts a NUMPAGES field (the number of pages) at the caret ("InsertFieldPageNum"). */
public class FieldPageNumberAction extends FieldInsertAction
{
	private static final long serialVersionUID = 1L;

	public FieldPageNumberAction()
	{
		// NUMPAGES is the total number of pages, not the current page.
		super( "InsertFieldPageNum", "NUMPAGES" );
	}
}
