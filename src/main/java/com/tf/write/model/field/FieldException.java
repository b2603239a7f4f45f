package com.tf.write.model.field;

/**
 * A field that cannot be read or evaluated: a malformed instruction, a missing bookmark, a
 * formula that does not compute. Unchecked, as callers catch it around calls that may not throw.
 */
public class FieldException extends RuntimeException
{
	/**
	 * Fixed so serialized exceptions stay compatible as the class changes.
	 */
	private static final long serialVersionUID = 1L;

	public FieldException( String message )
	{
		super( message );
	}
}
