package com.tf.write.model;

/**
 * The list a paragraph belongs to: list id, level (0 to 8) and the current number of each level.
 */
public class ListFormat
{
	public static final int LEVELS = 9;

	private int listId;
	private int level;
	private int startLevel;
	private final int[] values = new int[LEVELS];
	private String name;

	public ListFormat( int listId, int level )
	{
		this.listId = listId;
		this.level = level;
	}

	/**
	 * The counters array is copied, so changing the copy's level values leaves this format
	 * unchanged.
	 */
	public ListFormat copy()
	{
		ListFormat f = new ListFormat( this.listId, this.level );
		f.startLevel = this.startLevel;
		System.arraycopy( this.values, 0, f.values, 0, LEVELS );
		f.name = this.name;
		return f;
	}

	public int getListId()
	{
		return this.listId;
	}

	public int getLevel()
	{
		return this.level;
	}

	public void setLevel( int level )
	{
		// Levels are clamped to 0..8, so 12 becomes 8 and -1 becomes 0. The constructor does not
		// clamp.
		this.level = Math.max( 0, Math.min( LEVELS - 1, level ) );
	}

	public void setLevelIndex( int level )
	{
		setLevel( level );
	}

	public void setStartLevel( int level )
	{
		this.startLevel = level;
	}

	public int getStartLevel()
	{
		return this.startLevel;
	}

	public int getLevelValue( int level )
	{
		// The level is not checked; outside 0..8 the array access throws
		// ArrayIndexOutOfBoundsException.
		return this.values[level];
	}

	public int getValue( int level )
	{
		return getLevelValue( level );
	}

	public void setLevelValue( int level, int value )
	{
		this.values[level] = value;
	}

	/**
	 * A bit per level the paragraph fixes for itself, where the indent actions move the whole
	 * list instead of the level: none, the level numbers are only counters carried between items.
	 */
	public Object getLevelMask()
	{
		return Integer.valueOf( 0 );
	}

	/** The level formats the paragraph fixes for itself, by level (0 for none, see getLevelMask). */
	public Object getFormats()
	{
		return new int[LEVELS];
	}

	public Object getName()
	{
		// Without a set name, list 4 is called "List 4".
		return this.name != null ? this.name : "List " + this.listId;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public boolean equals( Object o )
	{
		if( !( o instanceof ListFormat ) ) return false;
		ListFormat f = (ListFormat)o;
		// startLevel and name take no part in equality. hashCode uses only listId and level, which
		// equal formats share.
		return f.listId == this.listId && f.level == this.level && java.util.Arrays.equals( f.values, this.values );
	}

	public int hashCode()
	{
		return this.listId * 31 + this.level;
	}
}
