package com.tf.write.model.field;

/**
 * What evaluates a field (every {@link ComplexField} does), and the numbering of SEQ fields.
 */
public interface FieldEvaluator
{
	/** Computes the field's value from the document. */
	void evaluate();

	/** The field's identifier: a SEQ field's sequence name. */
	String getIdentifier();

	void setUpdating( boolean updating );

	/**
	 * The number a new SEQ field of sequence {@code identifier} gets at {@code offset} of the
	 * document of {@code host} (or, when null, of {@code window}).
	 */
	static int getSequenceNumber( String identifier, int offset, Object host, Object window, boolean current )
	{
		// The host's document is used; the window's is used only when host is null.
		return FieldEngine.getSequenceNumber( FieldContext.documentOf( host != null ? host : window ), identifier, offset );
	}

	/** Updates every SEQ field of sequence {@code identifier} in the document of {@code host}. */
	static void updateSequence( String identifier, Object host )
	{
		FieldEngine.updateSequence( new FieldContext( null, host ), identifier );
	}
}
