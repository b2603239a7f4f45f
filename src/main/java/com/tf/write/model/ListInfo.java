package com.tf.write.model;

/**
 * The definition of a list: per level (0 to 8) the left indent and hanging indent in twips
 * and the number format. It is kept in the list's style ({@code "\LIST\" + id}).
 */
public class ListInfo
{
	private final int listId;
	private final int[] left = new int[ListFormat.LEVELS];
	private final int[] hanging = new int[ListFormat.LEVELS];
	private final String[] formats = new String[ListFormat.LEVELS];
	private int levelCount;

	/** A list whose levels step by 360 twips with a hanging indent of 360. */
	public ListInfo( int listId, String format )
	{
		this.listId = listId;
		for( int i = 0; i < ListFormat.LEVELS; i++ ) {
			// Level i sits at (i + 1) * 360, so level 0 is at 360 and level 8 at 3240. With a
			// hanging indent of 360, level 0's number falls at 0.
			this.left[i] = ( i + 1 ) * 360;
			this.hanging[i] = 360;
			this.formats[i] = format;
		}
		this.levelCount = ListFormat.LEVELS;
	}

	public int getListId()
	{
		return this.listId;
	}

	/** The number of levels defined (0 for an empty definition). */
	public int getLevelCount()
	{
		return this.levelCount;
	}

	public void setLevelCount( int count )
	{
		// Clamped to 0..9; this does not clear the per-level arrays.
		this.levelCount = Math.max( 0, Math.min( ListFormat.LEVELS, count ) );
	}

	public int getLeft( int level )
	{
		return this.left[level];
	}

	public int getHanging( int level )
	{
		return this.hanging[level];
	}

	/** The number format of a level ({@code "decimal"}, {@code "bullet"}...). */
	public String getFormat( int level )
	{
		return this.formats[level];
	}

	public void setLevel( int level, int left, int hanging, String format )
	{
		this.left[level] = left;
		this.hanging[level] = hanging;
		this.formats[level] = format;
	}

	/** Moves every level's left indent by {@code delta} twips. */
	public void shift( int delta )
	{
		// Each left indent is clamped at 0 and hanging is kept, so shifts do not always undo each
		// other. For example, 360 moved by -720 becomes 0, and a later +720 makes it 720, not 360.
		for( int i = 0; i < ListFormat.LEVELS; i++ ) this.left[i] = Math.max( 0, this.left[i] + delta );
	}

	/** Whether the levels are numbered (not bullets). */
	public boolean isNumbered()
	{
		// Only level 0's format decides. An empty definition counts as not numbered.
		return this.levelCount > 0 && !"bullet".equals( this.formats[0] );
	}

	/** The indents of level {@code level}. */
	public LineRange getLineRange( int level )
	{
		return LineRange.of( this, level );
	}

	/** The indents of every level (copies: changes apply through {@link #setLineRanges}). */
	public LineRange[] getLineRanges()
	{
		// Builds new LineRange objects on every call, so editing them changes nothing here.
		LineRange[] out = new LineRange[ListFormat.LEVELS];
		for( int i = 0; i < out.length; i++ ) out[i] = getLineRange( i );
		return out;
	}

	public LineRange[] getRanges()
	{
		return getLineRanges();
	}

	/** Takes the left indents and number positions of {@code ranges} (null entries are left). */
	public void setLineRanges( LineRange[] ranges )
	{
		for( int i = 0; i < ranges.length && i < ListFormat.LEVELS; i++ ) {
			if( ranges[i] == null ) continue;
			this.left[i] = ranges[i].getLeft();
			// hanging = left - indent, so left 720 with the number at 360 gives 360. The right
			// indent of the ranges is ignored.
			this.hanging[i] = ranges[i].getLeft() - ranges[i].getIndent();
		}
	}
}
