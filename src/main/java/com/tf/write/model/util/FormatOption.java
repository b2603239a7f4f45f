package com.tf.write.model.util;

/**
 * One entry of a field format list: the code written after a field switch (such as
 * {@code Upper}, {@code roman} or a page-number format name such as {@code lower-roman}), the
 * label a list shows, and for number formats the range of values the format can show.
 */
public class FormatOption
{
	private final String code;
	private final String label;
	private final double minimum;
	private final double maximum;

	public FormatOption( String code, String label )
	{
		// Options made without a range accept any value.
		this( code, label, -Double.MAX_VALUE, Double.MAX_VALUE );
	}

	public FormatOption( String code, String label, double minimum, double maximum )
	{
		this.code = code;
		this.label = label;
		this.minimum = minimum;
		this.maximum = maximum;
	}

	/** The code written after the switch; empty for "no format". */
	public String getCode()
	{
		return this.code;
	}

	/**
	 * These accessors all return the code.
	 */
	public String getName()
	{
		return getCode();
	}

	public String getFormat()
	{
		return getCode();
	}

	public String getFormatName()
	{
		return getCode();
	}

	public String getSwitch()
	{
		return getCode();
	}

	/** The smallest value the format can show. */
	public double getMinimum()
	{
		return this.minimum;
	}

	/** The largest value the format can show. */
	public double getMaximum()
	{
		return this.maximum;
	}

	/**
	 * Equal to an option with the same code, or to the code itself, so a stored code finds its
	 * entry in a list. Case counts: {@code ROMAN} and {@code roman} are different formats.
	 */
	public boolean equals( Object o )
	{
		// Only the code is compared; labels and ranges play no part.
		if( o instanceof FormatOption ) return this.code.equals( ( (FormatOption)o ).code );
		return this.code.equals( o );
	}

	public int hashCode()
	{
		// Equal options share the hash of their code.
		return this.code.hashCode();
	}

	/** The label a list shows. */
	public String toString()
	{
		return this.label;
	}
}
