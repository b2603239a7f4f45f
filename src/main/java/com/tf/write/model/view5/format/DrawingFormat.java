package com.tf.write.model.view5.format;

import com.tf.drawing.DrawingShape;

/**
 * Layout facts about drawings.
 */
public final class DrawingFormat
{
	private DrawingFormat()
	{
	}

	/** The shape type of a drawing, 0 for none. */
	public static int getShapeType( DrawingShape drawing )
	{
		// A missing drawing reads as shape type 0, the same as no shape.
		return drawing == null ? 0 : drawing.getShapeType();
	}
}
