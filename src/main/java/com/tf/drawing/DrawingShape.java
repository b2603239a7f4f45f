package com.tf.drawing;

import java.util.Collections;
import java.util.Set;

/**
 * A drawing object anchored in the text (a picture, text box or shape), as a run carries it;
 * its shape type is 0 for none.
 */
public class DrawingShape
{
	private final int shapeType;

	/**
	 * The type is stored as given and never changes; 0 means the shape has no type.
	 */
	public DrawingShape( int shapeType )
	{
		this.shapeType = shapeType;
	}

	public int getShapeType()
	{
		return this.shapeType;
	}

	/** The kinds of formatting the shape carries ({@link FormatKeys}); none here. */
	public Set<Object> getFormat()
	{
		return Collections.emptySet();
	}
}
