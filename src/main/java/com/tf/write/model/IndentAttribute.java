package com.tf.write.model;

/**
 * A width or indent with its unit type: twips ({@link #TWIPS}), fiftieths of a percent
 * ({@link #PERCENT}) or automatic ({@link #AUTO}).
 */
public class IndentAttribute
{
	public static final int AUTO = 0;
	public static final int TWIPS = 1;
	public static final int PERCENT = 2;

	private final int value;
	private final int type;

	/** An indent of {@code twips}. */
	public IndentAttribute( int twips )
	{
		// One argument means twips; 1440 twips is one inch.
		this( twips, TWIPS );
	}

	public IndentAttribute( int value, int type )
	{
		this.value = value;
		this.type = type;
	}

	public int getValue()
	{
		return this.value;
	}

	public int getWidth()
	{
		// Returns the same number as getValue; its unit depends on getWidthType. With PERCENT,
		// 5000 is 100%.
		return this.value;
	}

	public int getWidthType()
	{
		return this.type;
	}
}
