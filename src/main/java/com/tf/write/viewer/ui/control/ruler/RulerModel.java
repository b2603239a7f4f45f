package com.tf.write.viewer.ui.control.ruler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.tf.write.model.AttributeMap;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ListFormat;
import com.tf.write.model.ListInfo;

/**
 * The tab stops of a paragraph as the ruler edits them, kept in position order (one stop per
 * position). The model stores only their positions ({@link #getTabStops()}). Made for one
 * paragraph ({@code ElementUtil.getRulerModel}) it also holds the paragraph's indents and list
 * format, for moving the first line (a list number) and reading back what that takes.
 */
public class RulerModel
{
	private final List<RulerTabStop> stops = new ArrayList<RulerTabStop>();
	/** Left indent and first-line indent relative to it, in twips. */
	private int left;
	private int firstLine;
	private ListFormat list;
	private ListInfo listInfo;

	/** The indents of a paragraph, with its list format and the list's definition (null for none). */
	public static RulerModel forParagraph( int left, int firstLine, ListFormat list, ListInfo info )
	{
		RulerModel m = new RulerModel();
		m.left = left;
		m.firstLine = firstLine;
		m.list = list;
		m.listInfo = info;
		return m;
	}

	/** Moves the first line (the number of a list paragraph) {@code twips} from the margin. */
	public void setPosition( int twips )
	{
		// The first line is stored relative to the left indent. With left 720, a position of 360
		// gives -360.
		this.firstLine = twips - this.left;
	}

	public void setIndex( int twips )
	{
		setPosition( twips );
	}

	/**
	 * The list level whose number sits where the first line starts and whose text at the left
	 * indent (the paragraph's own level first), or -1.
	 */
	private int matchingLevel( boolean withLeft )
	{
		if( this.list == null || this.listInfo == null ) return -1;
		int pos = this.left + this.firstLine;
		// k = -1 tries the paragraph's own level first; then every level is tried in order.
		for( int k = -1; k < ListFormat.LEVELS; k++ ) {
			int i = k < 0 ? this.list.getLevel() : k;
			// A level's number sits at its left indent minus its hanging indent.
			int top = this.listInfo.getLeft( i ) - this.listInfo.getHanging( i );
			if( top == pos && ( !withLeft || this.listInfo.getLeft( i ) == this.left ) ) return i;
		}
		return -1;
	}

	/**
	 * The paragraph attributes these indents take: none when they are a list level's own (the
	 * list gives them), else the left and first-line indents.
	 */
	public Object getValue()
	{
		AttributeMap a = new AttributeMap();
		// When the indents match a level exactly, the list supplies them and no indent attributes
		// are set.
		if( matchingLevel( true ) < 0 ) {
			ElementUtil.setIndentLeft( a, this.left );
			ElementUtil.setIndentFirstLine( a, this.firstLine );
		}
		return a;
	}

	/**
	 * The paragraph's list format at the level whose number sits where the first line starts
	 * (its own level when none does); null for a paragraph outside lists.
	 */
	public ListFormat toListFormat()
	{
		if( this.list == null ) return null;
		// The paragraph's own format is left unchanged.
		ListFormat f = this.list.copy();
		// Only the number's position has to match here, not the left indent.
		int level = matchingLevel( false );
		if( level >= 0 ) f.setLevel( level );
		return f;
	}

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
		// There is never more than one stop per position.
		int i = indexOf( Integer.valueOf( stop.getPosition() ) );
		if( i >= 0 ) this.stops.set( i, stop );
		else this.stops.add( stop );
		// Sorting keeps the stops in order for the ruler and getTabStops.
		Collections.sort( this.stops );
	}

	public RulerModel copy()
	{
		RulerModel m = new RulerModel();
		for( RulerTabStop t : this.stops ) m.stops.add( t.copy() );
		m.left = this.left;
		m.firstLine = this.firstLine;
		// The stops are copied, but the list format and list definition are shared.
		m.list = this.list;
		m.listInfo = this.listInfo;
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
		// The argument must be a non-null Number.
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
		// Unlike add, this does not replace another stop at the same position.
		this.stops.set( index, stop );
		Collections.sort( this.stops );
	}

	/** The positions of the stops (twips), as the paragraph's tab-stop attribute holds them. */
	public int[] getTabStops()
	{
		int[] a = new int[this.stops.size()];
		// The positions come out in the model's sorted order.
		for( int i = 0; i < a.length; i++ ) a[i] = this.stops.get( i ).getPosition();
		return a;
	}
}
