package com.tf.write.editor.ui.dlg.field;

/**
 * A function the formula dialog offers for pasting: its index, name and kind of arguments.
 */
public class FormulaFunction
{
	/**
	 * The index only identifies the function; neither getName nor toString uses it.
	 */
	private final int id;
	private final String name;
	private final int argumentType;

	/**
	 * @param id the index of the function
	 * @param name the name written into the formula
	 * @param argumentType 0 one value, 1 two values, 2 a list of values or a range
	 */
	public FormulaFunction(int id, String name, int argumentType)
	{
		this.id = id;
		this.name = name;
		this.argumentType = argumentType;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getArgumentType()
	{
		return argumentType;
	}

	/** The text pasted into a formula: the name and an empty argument list. */
	@Override
	public String toString()
	{
		// The parentheses are added here, so a name passed to the constructor must not carry its
		// own.
		return name + "()";
	}
}
