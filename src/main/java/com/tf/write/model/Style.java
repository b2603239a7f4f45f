package com.tf.write.model;

import java.util.Set;

/**
 * A named set of paragraph, character, table or list attributes, possibly based on another
 * style. The name is also readable as the attribute {@link XML.Tag#NAME} and, as a paragraph's
 * style reads it, {@link XML.Tag#VAL}.
 */
public class Style implements AttributeSnapshot
{
	public static final int PARAGRAPH = 1;
	public static final int CHARACTER = 2;
	public static final int TABLE = 3;
	public static final int LIST = 4;

	private final String id;
	private final AttributeMap attrs = new AttributeMap();

	/**
	 * Name, type and base live in the attribute map, so they are among its names and count.
	 */
	public Style( String id, String name, int type, String basedOn )
	{
		this.id = id;
		this.attrs.addAttribute( StyleKeys.NAME, name );
		this.attrs.addAttribute( StyleKeys.TYPE, Integer.valueOf( type ) );
		this.attrs.addAttribute( StyleKeys.BASED_ON, basedOn );
	}

	public Object getStyleId()
	{
		return this.id;
	}

	public Object getId()
	{
		return this.id;
	}

	public String getName()
	{
		return (String)this.attrs.getAttribute( StyleKeys.NAME );
	}

	public int getType()
	{
		return ( (Integer)this.attrs.getAttribute( StyleKeys.TYPE ) ).intValue();
	}

	/** The id of the style this one is based on, or null. */
	public String getBasedOn()
	{
		return (String)this.attrs.getAttribute( StyleKeys.BASED_ON );
	}

	/** The style's own attribute value (the name under {@link XML.Tag#NAME}). */
	public Object getAttribute( Object key )
	{
		// Asked with the paragraph style key, a style answers with its id.
		if( key == ElementUtil.STYLE ) return this.id;
		if( key == XML.Tag.VAL ) return getName();
		// The type as the native format names it: "paragraph", "character", "table" or "list".
		if( key == StyleKeys.TYPE ) return new String[] { null, "paragraph", "character", "table", "list" }[getType()];
		return this.attrs.getAttribute( key );
	}

	public boolean isDefined( Object key )
	{
		// Defined means getAttribute gives a non-null value, so the style key and VAL count as
		// defined whenever the id and name are set.
		return getAttribute( key ) != null;
	}

	public Set<Object> getAttributeNames()
	{
		return this.attrs.getAttributeNames();
	}

	public int getAttributeCount()
	{
		return this.attrs.getAttributeCount();
	}

	public AttributeSnapshot copy()
	{
		return this.attrs.copy();
	}

	public Object getAttributeValue( Object key )
	{
		return getAttribute( key );
	}

	public Object getProperty( Object key )
	{
		return getAttribute( key );
	}

	/** The style's attributes, to read or change (tell the style sheet after a change). */
	public AttributeMap getAttributes()
	{
		// The live map, not a copy: changes show at once, but listeners hear of them only through
		// the style sheet's fireStateChanged.
		return this.attrs;
	}

	public String toString()
	{
		return getName();
	}
}
