package com.tf.write.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The mutable attribute set of elements, styles and edits: a map from key to value that keeps
 * insertion order. Two maps are equal when they hold the same pairs.
 */
public class AttributeMap implements AttributeSet2, EditableAttributes
{
	/**
	 * Insertion order is what getAttributeNames reports; storing again under an existing key keeps
	 * that key's place.
	 */
	private final LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>();

	public AttributeMap()
	{
	}

	/** A copy of {@code attrs} (null gives an empty map). */
	public AttributeMap( AttributeSnapshot attrs )
	{
		if( attrs != null ) setAttributes( attrs );
	}

	public Object getAttribute( Object key )
	{
		return this.map.get( key );
	}

	/** The value stored under {@code key}: a paragraph's style id, where {@link #getAttribute} answers its style. */
	Object getStored( Object key )
	{
		return this.map.get( key );
	}

	public boolean isDefined( Object key )
	{
		return this.map.containsKey( key );
	}

	public Set<Object> getAttributeNames()
	{
		// A read-only live view: it shows later additions, and changing the map while iterating it
		// throws ConcurrentModificationException.
		return Collections.unmodifiableSet( this.map.keySet() );
	}

	public int getAttributeCount()
	{
		return this.map.size();
	}

	public AttributeSnapshot copy()
	{
		return new AttributeMap( this );
	}

	/** Stores {@code value} under {@code key}; a null value removes the key. */
	public void addAttribute( Object key, Object value )
	{
		// A null value is never stored, so isDefined true means a non-null value.
		if( value == null ) this.map.remove( key );
		else this.map.put( key, value );
	}

	public void setAttribute( Object key, Object value )
	{
		addAttribute( key, value );
	}

	public void putAttribute( Object key, Object value )
	{
		addAttribute( key, value );
	}

	public void put( Object key, Object value )
	{
		addAttribute( key, value );
	}

	public void removeAttribute( Object key )
	{
		this.map.remove( key );
	}

	public void remove( Object key )
	{
		removeAttribute( key );
	}

	public void removeAttributes()
	{
		this.map.clear();
	}

	public void setAttributes( AttributeSnapshot attrs )
	{
		if( attrs == null ) return;
		for( Object key : attrs.getAttributeNames() ) {
			// From another AttributeMap the stored value is copied rather than what getAttribute
			// answers.
			addAttribute( key, attrs instanceof AttributeMap ? ( (AttributeMap)attrs ).getStored( key ) : attrs.getAttribute( key ) );
		}
	}

	public void setFrom( AttributeSnapshot attrs )
	{
		// Without this, clearing would erase the source before it is copied.
		if( attrs == this ) return;
		this.map.clear();
		setAttributes( attrs );
	}

	public AttributeSnapshot createSnapshot()
	{
		// Frozen copies the map, so later changes here do not show in the snapshot.
		return new Frozen( this.map );
	}

	public void restoreSnapshot( AttributeSnapshot snapshot )
	{
		setFrom( snapshot );
	}

	public Object getAttributes()
	{
		return this;
	}

	public boolean equals( Object o )
	{
		// Only another AttributeMap can be equal, never a Frozen snapshot; key order does not
		// count.
		return o instanceof AttributeMap && ( (AttributeMap)o ).map.equals( this.map );
	}

	public int hashCode()
	{
		return this.map.hashCode();
	}

	public String toString()
	{
		return this.map.toString();
	}

	/** An unmodifiable copy. */
	private static final class Frozen implements AttributeSnapshot
	{
		private final Map<Object, Object> map;

		Frozen( Map<Object, Object> source )
		{
			// Keys are returned from this unmodifiable map, so the snapshot cannot be changed
			// through them.
			this.map = Collections.unmodifiableMap( new LinkedHashMap<Object, Object>( source ) );
		}

		public Object getAttribute( Object key )
		{
			return this.map.get( key );
		}

		public boolean isDefined( Object key )
		{
			return this.map.containsKey( key );
		}

		public Set<Object> getAttributeNames()
		{
			return this.map.keySet();
		}

		public int getAttributeCount()
		{
			return this.map.size();
		}

		public AttributeSnapshot copy()
		{
			// The copy is a mutable AttributeMap.
			return new AttributeMap( this );
		}
	}
}
