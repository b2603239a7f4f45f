package com.tf.common.util.format;

/**
 * Thrown when a value cannot be shown in a format (a malformed pattern or value).
 */
public class FormatException extends RuntimeException
{
	public FormatException(String message)
	{
		// Unchecked, so formatting calls need no throws clause.
		super(message);
	}
}
