package com.tf.write.model.field;

/**
 * A piece of a field instruction: an argument (a word, a quoted text or the result of a nested
 * field) or, as {@link ComplexField}, a whole field. The static methods read the field a
 * {@link FieldContext} points at.
 */
public class Field
{
	private final String text;
	private final boolean quoted;
	private boolean updating;

	public Field( String text, boolean quoted )
	{
		this.text = text;
		this.quoted = quoted;
	}

	// ------------------------------------------------------------------ reading fields

	/** Reads the field of {@code context}'s range: its name, arguments and switches; null without a range. */
	public static Field createField( FieldContext context, Object window, Object parent )
	{
		// Builds a fresh ComplexField on each call. The attached context supplies the page
		// numbers, time and locale evaluate uses.
		if( context == null || context.getRange() == null ) return null;
		ComplexField f = ComplexField.read( context.getDocument(), context.getRange() );
		f.setContext( context );
		return f;
	}

	public static Field create( FieldContext context, Object window, Object parent )
	{
		return createField( context, window, parent );
	}

	public static Field parse( FieldContext context, Object window, Object parent )
	{
		return createField( context, window, parent );
	}

	/** Reads the field of {@code context}'s range and computes its value ({@link ComplexField#getValue(boolean)}). */
	public static Field evaluate( FieldContext context, Object window, Object parent )
	{
		// The cast holds: createField answers a ComplexField or null.
		ComplexField f = (ComplexField)createField( context, window, parent );
		if( f != null ) f.evaluate();
		return f;
	}

	/**
	 * Kept for callers that reset shared state before reading a field: fields are read afresh
	 * from the document each time, so there is nothing to reset.
	 */
	public static void reset()
	{
	}

	/**
	 * initialize, getInstance and prepare only call reset.
	 */
	public static void initialize()
	{
		reset();
	}

	public static void getInstance()
	{
		reset();
	}

	public static void prepare()
	{
		reset();
	}

	// ------------------------------------------------------------------ the piece

	/** The name: for an argument its text. */
	public String getName()
	{
		return this.text;
	}

	/**
	 * The text; with {@code quoted}, a quoted argument comes back in quotes with its quotes and
	 * backslashes escaped, as an instruction holds it.
	 */
	public String getText( boolean quoted )
	{
		// An unquoted argument comes back as written even with quoted set. Text say "hi", written
		// in quotes, comes back as "say \"hi\"".
		return quoted && this.quoted ? "\"" + FieldTextUtil.escape( this.text ) + "\"" : this.text;
	}

	public String toText( boolean quoted )
	{
		return getText( quoted );
	}

	/** The value: for an argument its text (a nested field's argument is its result). */
	public String getValue( boolean quoted )
	{
		return getText( quoted );
	}

	/** Whether the argument was written in quotes. */
	public boolean isQuoted()
	{
		return this.quoted;
	}

	/** Marks the field as being updated (an update in progress reads it but leaves it). */
	public void setUpdating( boolean updating )
	{
		this.updating = updating;
	}

	public boolean isUpdating()
	{
		return this.updating;
	}

	public String toString()
	{
		// A quoted argument prints with its quotes and escapes, as an instruction holds it.
		return getText( true );
	}
}
