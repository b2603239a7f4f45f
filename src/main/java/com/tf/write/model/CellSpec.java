package com.tf.write.model;

import java.awt.Insets;

/**
 * The box of a table cell or a page, in twips: width, height and the margins inside it.
 */
public class CellSpec
{
	private final int width;
	private final int height;
	private final Insets margins;

	/**
	 * Width and height are in twips, and the margins sit inside that box.
	 */
	public CellSpec( int width, int height, Insets margins )
	{
		this.width = width;
		this.height = height;
		// The margins are copied so later changes to the caller's Insets leave this box alone. A
		// null gives zero margins, so margins is never null.
		this.margins = margins != null ? (Insets)margins.clone() : new Insets( 0, 0, 0, 0 );
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}

	/** A copy of the margins. */
	public Insets getMargins()
	{
		return (Insets)this.margins.clone();
	}

	/** The width of a page box. */
	public int getPageWidth()
	{
		return this.width;
	}

	public int getPageHeight()
	{
		return this.height;
	}

	/** The width left for text: the width less the left and right margins. */
	public int getTextWidth()
	{
		// Can be negative when the margins add up to more than the width.
		return this.width - this.margins.left - this.margins.right;
	}

	/** Whether {@code other} has the same size and margins. */
	public boolean isSameLayout( CellSpec other )
	{
		// margins is never null, so equals needs no null check.
		return other != null && other.width == this.width && other.height == this.height && other.margins.equals( this.margins );
	}
}
