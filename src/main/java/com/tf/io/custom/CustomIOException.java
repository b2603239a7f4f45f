package com.tf.io.custom;

import java.io.IOException;

/**
 * An I/O failure whose message is meant for the user as it is (shown without rewording).
 */
public class CustomIOException extends IOException {

	private static final long serialVersionUID = 1L;

	public CustomIOException(String message) {
		super(message);
	}

	/**
	 * The cause is kept for diagnosis while the message stays ready for the user.
	 */
	public CustomIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
