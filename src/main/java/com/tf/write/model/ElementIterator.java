package com.tf.write.model;

import java.util.List;

/**
 * Walks the elements of one tag in document order. It starts on the first match;
 * {@link #isValid()} (= {@link #hasNext()}) tells whether it is on one, {@link #next()} moves on.
 */
public class ElementIterator
{
	private final List<Element> elements;
	private int index;

	/**
	 * Uses the given list as it is. The index starts at 0, so an empty list is invalid from the
	 * start.
	 */
	ElementIterator( List<Element> elements )
	{
		this.elements = elements;
	}

	public boolean isValid()
	{
		return this.index < this.elements.size();
	}

	public boolean hasNext()
	{
		return isValid();
	}

	public void next()
	{
		// No bounds check. Stepping past the end only leaves isValid() false.
		this.index++;
	}

	/** The current element, or null past the end. */
	public Element current()
	{
		return isValid() ? this.elements.get( this.index ) : null;
	}

	public AttributeSnapshot getAttributes()
	{
		// current() is null past the end, so this and the offset getters throw there; check
		// isValid() first.
		return current().getAttributes();
	}

	/** The current element's attributes. */
	public AttributeSnapshot getElement()
	{
		return getAttributes();
	}

	public int getStartOffset()
	{
		return current().getStartOffset();
	}

	public int getEndOffset()
	{
		return current().getEndOffset();
	}

	public int getStart()
	{
		return getStartOffset();
	}

	public int getEnd()
	{
		return getEndOffset();
	}
}
