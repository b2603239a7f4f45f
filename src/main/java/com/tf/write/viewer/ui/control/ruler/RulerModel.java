package com.tf.write.viewer.ui.control.ruler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tab stops of a paragraph as the ruler edits them, kept in position order (one stop per
 * position). The model stores only their positions ({@link #getTabStops()}).
 */
public class RulerModel
{
	private final List<RulerTabStop> stops = new ArrayList<RulerTabStop>();

	/** The stops of the positions {@code tabs} (twips; null for none), left aligned. */
	public static RulerModel of( int[] tabs )
	{
		RulerModel m = new RulerModel();
		if( tabs != null ) for( int t : tabs ) m.add( new RulerTabStop( 0, t ) );
		return m;
	}

	/** Adds {@code stop}, replacing a stop at the same position. */
	public void add( RulerTabStop stop )
	{
		int i = indexOf( Integer.valueOf( stop.getPosition() ) );
		if( i >= 0 ) this.stops.set( i, stop );
		else this.stops.add( stop );
		Collections.sort( this.stops );
	}

	public RulerModel copy()
	{
		RulerModel m = new RulerModel();
		for( RulerTabStop t : this.stops ) m.stops.add( t.copy() );
		return m;
	}

	public int size()
	{
		return this.stops.size();
	}

	public RulerTabStop get( int index )
	{
		return this.stops.get( index );
	}

	/** The index of the stop at {@code position} (a number of twips), or -1. */
	public int indexOf( Object position )
	{
		int p = ( (Number)position ).intValue();
		for( int i = 0; i < this.stops.size(); i++ ) {
			if( this.stops.get( i ).getPosition() == p ) return i;
		}
		return -1;
	}

	public void remove( int index )
	{
		this.stops.remove( index );
	}

	public void set( int index, RulerTabStop stop )
	{
		this.stops.set( index, stop );
		Collections.sort( this.stops );
	}

	/** The positions of the stops (twips), as the paragraph's tab-stop attribute holds them. */
	public int[] getTabStops()
	{
		int[] a = new int[this.stops.size()];
		for( int i = 0; i < a.length; i++ ) a[i] = this.stops.get( i ).getPosition();
		return a;
	}
}
