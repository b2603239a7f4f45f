package com.tf.drawing;

import java.awt.Rectangle;
import java.util.List;

/**
 * Shapes grouped together (they share a group name): they are selected, moved and deleted as
 * one; the group's box is the union of theirs.
 */
public class GroupShape extends Shape
{
	private final List<Shape> children;

	public GroupShape( List<Shape> children )
	{
		// The group takes its first member's element, so the list of children must not be empty.
		super( children.get( 0 ).getElement() );
		this.children = children;
	}

	public int getChildCount()
	{
		return this.children.size();
	}

	public Shape getChild( int index )
	{
		return this.children.get( index );
	}

	public int getType()
	{
		// A group has no shape type of its own and answers 0.
		return 0;
	}

	public Rectangle getBounds()
	{
		Rectangle r = null;
		for( Shape s : this.children ) r = r == null ? s.getBounds() : r.union( s.getBounds() );
		return r;
	}
}
