package com.tf.write.model.field;

/**
 * One switch of a field instruction: its character ({@code *}, {@code #}, {@code @} or a
 * letter) and its argument, if any (such as {@code Upper} in {@code \* Upper}).
 */
public class FieldValue
{
	private final char name;
	private final Field argument;

	public FieldValue( char name, Field argument )
	{
		this.name = name;
		this.argument = argument;
	}

	/** The switch character. */
	public char getSwitch()
	{
		return this.name;
	}

	/** The argument; an empty one for a switch without argument. */
	public Field getArgument()
	{
		// Never null: a new empty Field on each call. Use hasArgument to tell a missing argument
		// from an empty one.
		return this.argument != null ? this.argument : new Field( "", false );
	}

	public Field getField()
	{
		return getArgument();
	}

	public Field getValue()
	{
		return getArgument();
	}

	public Field getFirstField()
	{
		return getArgument();
	}

	/** Whether the switch has an argument. */
	public boolean hasArgument()
	{
		return this.argument != null;
	}

	public String toString()
	{
		// Example: switch * with argument Upper gives \* Upper.
		return "\\" + this.name + ( this.argument != null ? " " + this.argument.getText( true ) : "" );
	}
}
