package com.tf.write.model.view5.format;

import com.tf.drawing.Shape;
import com.tf.drawing.util.ShapeTypeUtil;

import java.awt.Rectangle;

/**
 * Describes a shape for the developer's drawing dump: its kind and, opened for the caller to
 * close, its bounds and placement ("Rectangle (10,20 100x50 anchored").
 */
public final class ShapeFormatter {

	private ShapeFormatter() {
	}

	/** The kind, bounds and placement (inline or anchored) of a shape. */
	public static String describe(Shape shape) {
		Rectangle r = shape.getBounds();
		String bounds = (r == null) ? "no bounds" : r.x + "," + r.y + " " + r.width + "x" + r.height;
		return ShapeTypeUtil.getName(shape.getType()) + " (" + bounds + (shape.isInline() ? " inline" : " anchored");
	}
}
