package com.tf.drawing;

import com.tf.write.model.EditContext;

/**
 * What the drawing toolbar works on: the active editing view of a window and its drawing
 * layer.
 */
public interface DrawingBridge
{
	/** The active view, or null. */
	EditContext getEditContext();

	/** The drawing layer of the active view, or null. */
	default DrawingLayer getLayer()
	{
		EditContext c = getEditContext();
		// Asking for the layer attaches one to the view when it has none.
		return c == null ? null : DrawingLayer.of( c );
	}
}
