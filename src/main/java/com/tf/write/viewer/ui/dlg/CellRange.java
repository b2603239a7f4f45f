package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.Element;

/**
 * A part of a block (paragraph or table) the text-to-table conversion takes into cells: the
 * block and the offsets of the part.
 */
public class CellRange
{
	private final Element element;
	private final int start;
	private final int end;

	/**
	 * The offsets are stored as given, with no check against the element's length or that start
	 * does not exceed end.
	 */
	public CellRange( Element element, int start, int end )
	{
		this.element = element;
		this.start = start;
		this.end = end;
	}

	public Element getElement()
	{
		return this.element;
	}

	public int getStart()
	{
		return this.start;
	}

	public int getEnd()
	{
		return this.end;
	}
}
