package com.tf.write.viewer.ui.control.ruler;

import java.util.ArrayList;
import java.util.List;

/**
 * The text-area stretches of a ruler in order (one per column).
 */
public class RulerSegments
{
	private final List<RulerSegment> segments = new ArrayList<RulerSegment>();

	public void add( RulerSegment segment )
	{
		this.segments.add( segment );
	}

	public int size()
	{
		return this.segments.size();
	}

	public RulerSegment get( int index )
	{
		return this.segments.get( index );
	}

	/** From the first segment's start to the last one's end; null when empty. */
	public RulerSegment getRange()
	{
		// An empty list has no range.
		if( this.segments.isEmpty() ) return null;
		int s = this.segments.get( 0 ).getStart();
		// The range spans the gaps between columns too; (1440, 4320) and (6120, 4320) give start
		// 1440, width 9000.
		return new RulerSegment( s, this.segments.get( this.segments.size() - 1 ).getEnd() - s );
	}
}
