package com.tf.writefilter.xmlmodel;

/**
 * An imported document that cannot be written into the model, e.g. events out of order.
 */
public class XmlModelException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so the writing methods need no throws clause.
	 */
	public XmlModelException(String message) {
		super(message);
	}

	public XmlModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
