package com.tf.write.model;

import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.FieldRange;

/**
 * The bounds of the field around an offset of a view's document, for formatting a whole field
 * at once; outside any field both bounds are the offset itself.
 */
public final class FieldRangeUtil
{
	private FieldRangeUtil()
	{
	}

	/** The offset of the begin marker of the innermost field holding {@code offset}. */
	public static int getFieldStart( EditContext ctx, int offset )
	{
		FieldRange r = FieldEngine.findField( ctx.getDocument(), offset );
		// With no field at the offset, start and end are both the offset, for example 7 and 7. The
		// range is then empty.
		return r == null ? offset : r.start;
	}

	/** The offset just after the end marker of the innermost field holding {@code offset}. */
	public static int getFieldEnd( EditContext ctx, int offset )
	{
		FieldRange r = FieldEngine.findField( ctx.getDocument(), offset );
		// This is the offset past the end marker, so start..end covers the whole field.
		return r == null ? offset : r.end;
	}
}
