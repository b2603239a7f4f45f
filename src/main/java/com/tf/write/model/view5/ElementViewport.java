package com.tf.write.model.view5;

import com.tf.write.model.Element;

/**
 * A view of one element (a preview document's root, for the style and TOC dialogs) laid out
 * without pages in a box of the given size in pixels.
 */
public class ElementViewport
{
	private final Element element;
	private final int width;
	private final int height;

	/**
	 * The size is stored as given, with no check for zero or negative values.
	 */
	public ElementViewport( Element element, int width, int height )
	{
		this.element = element;
		this.width = width;
		this.height = height;
	}

	public Element getElement()
	{
		return this.element;
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}
}
