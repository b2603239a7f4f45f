package com.tf.drawing;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of shapes (a story's shapes, in document order; groups hold their members).
 */
public class IShapeList
{
	private final List<Shape> shapes = new ArrayList<Shape>();

	public Shape get( int index )
	{
		return this.shapes.get( index );
	}

	public int size()
	{
		return this.shapes.size();
	}

	public void add( Shape shape )
	{
		// Appends at the end, so callers must add shapes in document order to keep the list
		// ordered.
		this.shapes.add( shape );
	}
}
