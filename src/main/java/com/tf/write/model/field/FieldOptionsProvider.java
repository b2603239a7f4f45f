package com.tf.write.model.field;

/**
 * A source of field switches: a field panel that turns its options into the text that follows
 * the field name in the instruction.
 */
public interface FieldOptionsProvider
{
	/** The switch text, each part led by a space, or "". */
	String buildSwitches();
}
