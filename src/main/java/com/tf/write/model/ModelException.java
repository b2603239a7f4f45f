package com.tf.write.model;

/**
 * Thrown when a document edit or lookup is given an offset or structure it cannot serve.
 * Unchecked: callers guard calls that do not declare it.
 */
public class ModelException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; the exception never carries a cause.
	 */
	public ModelException( String message )
	{
		super( message );
	}
}
