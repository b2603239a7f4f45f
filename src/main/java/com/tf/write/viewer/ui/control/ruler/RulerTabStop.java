package com.tf.write.viewer.ui.control.ruler;

/**
 * A tab stop on the ruler: its position in twips from the left margin, its alignment kind (0
 * left, 1 centre, 2 right, 3 decimal, 4 bar) and its leader (an index of {@link #leaderNames}).
 */
public class RulerTabStop implements Comparable<RulerTabStop>
{
	/** The leader names, as the model writes them. */
	public static final String[] leaderNames = { "none", "dot", "hyphen", "underscore", "heavy", "clear", "middleDot" };
	/** The kind names, as the model writes them. */
	public static final String[] kindNames = { "left", "center", "right", "decimal", "bar" };

	private int kind;
	private int position;
	private int leader;

	/**
	 * All fields stay 0: a left tab at the margin with no leader.
	 */
	public RulerTabStop()
	{
	}

	public RulerTabStop( int kind, int position )
	{
		this.kind = kind;
		this.position = position;
	}

	public RulerTabStop copy()
	{
		RulerTabStop t = new RulerTabStop( this.kind, this.position );
		// The leader is copied too, so the copy equals the original.
		t.leader = this.leader;
		return t;
	}

	public int getKind()
	{
		return this.kind;
	}

	public void setKind( int kind )
	{
		this.kind = kind;
	}

	public int getPosition()
	{
		return this.position;
	}

	public void setPosition( int position )
	{
		this.position = position;
	}

	/** Sets the position from a number of twips. */
	public void setPosition( Object position )
	{
		// Any value other than a Number fails the cast, and the fraction is dropped: 720.9 gives
		// 720.
		setPosition( ( (Number)position ).intValue() );
	}

	public int getLeader()
	{
		return this.leader;
	}

	public void setLeader( int leader )
	{
		this.leader = leader;
	}

	public int compareTo( RulerTabStop o )
	{
		// Only the position counts here; stops at the same place compare as 0 even when their kind
		// or leader differ.
		return Integer.compare( this.position, o.position );
	}

	/** Same kind, position and leader: attribute values compare by value. */
	public boolean equals( Object o )
	{
		return o instanceof RulerTabStop && ( (RulerTabStop)o ).kind == this.kind && ( (RulerTabStop)o ).position == this.position && ( (RulerTabStop)o ).leader == this.leader;
	}

	public int hashCode()
	{
		// Uses the same three fields as equals, so equal stops hash alike.
		return ( this.kind * 31 + this.position ) * 31 + this.leader;
	}
}
