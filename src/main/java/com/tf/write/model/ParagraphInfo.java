package com.tf.write.model;

/**
 * The field marker a run is ({@link ElementUtil#getParagraphInfo}): its type (0 begin,
 * 1 separator, 2 end) and the field nesting depth the run records (0 at the top).
 */
public class ParagraphInfo
{
	private static final String[] TYPES = { "begin", "separate", "end" };
	private int type;
	private int level;

	public int getType()
	{
		return this.type;
	}

	public void setType( int type )
	{
		this.type = type;
	}

	public int getLevel()
	{
		return this.level;
	}

	public void setLevel( int level )
	{
		this.level = level;
	}

	/** The marker type as the native format writes it. */
	String getTypeName()
	{
		// Out-of-range types are clamped: -1 writes "begin", 5 writes "end".
		return TYPES[Math.max( 0, Math.min( this.type, 2 ) )];
	}

	/** The info of a marker of type name {@code name} ("begin", "separate", "end"), or null. */
	static ParagraphInfo of( Object name, Object depth )
	{
		for( int i = 0; i < TYPES.length; i++ ) {
			// Case-sensitive; a null or unknown name gives null.
			if( TYPES[i].equals( name ) ) {
				ParagraphInfo p = new ParagraphInfo();
				p.type = i;
				// A depth that is not an Integer, null included, gives level 0.
				p.level = depth instanceof Integer ? ( (Integer)depth ).intValue() : 0;
				return p;
			}
		}
		return null;
	}
}
