package com.tf.write.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The styles of a document by id: lookup by id or name, the default paragraph and character
 * styles, attribute resolution through based-on chains, and change listeners told of every
 * added, removed or changed style (the event source is {@link #getStyles()}).
 */
public class StyleSheet implements StyleSheetModel, DocumentStyleSheet
{
	/**
	 * Keyed by style id; insertion order is the list order.
	 */
	private final LinkedHashMap<String, Style> styles = new LinkedHashMap<String, Style>();
	private final EventListenerList listeners = new EventListenerList();
	private Object owner;
	private String defaultParagraphStyle;
	private String defaultCharacterStyle;

	/**
	 * The style with id {@code idOrName}, else the one with that name (ignoring case), else null.
	 */
	public Style getStyle( String idOrName )
	{
		if( idOrName == null ) return null;
		// An id match wins over a name match.
		Style s = this.styles.get( idOrName );
		return s != null ? s : findStyle( idOrName );
	}

	/** The style named {@code name} (ignoring case), or null. */
	public Style findStyle( String name )
	{
		if( name == null ) return null;
		for( Style s : this.styles.values() ) {
			if( name.equalsIgnoreCase( s.getName() ) ) return s;
		}
		return null;
	}

	/** The built-in heading style of a level from 1, or null. */
	public Style getHeadingStyle( int level )
	{
		// Built-in heading ids have no space ("Heading2"), so level 2 is found by the name
		// "heading 2".
		return getStyle( "heading " + level );
	}

	public Object getDefaultParagraphStyle()
	{
		// Null when the id is unset or no style has it.
		return getStyle( this.defaultParagraphStyle );
	}

	public Object getDefaultCharacterStyle()
	{
		return getStyle( this.defaultCharacterStyle );
	}

	public void setDefaultStyles( String paragraphStyleId, String characterStyleId )
	{
		this.defaultParagraphStyle = paragraphStyleId;
		this.defaultCharacterStyle = characterStyleId;
	}

	/** Adds or replaces a style (by id). */
	public void addStyle( Style style )
	{
		// Putting an existing id replaces the style but keeps its place in the order.
		this.styles.put( (String)style.getStyleId(), style );
		fireStateChanged();
	}

	public void removeStyle( String id )
	{
		// Listeners hear only of a style that was actually removed.
		if( this.styles.remove( id ) != null ) fireStateChanged();
	}

	/** The styles in the order they were added. */
	public List<Style> getStyleList()
	{
		// A copy: changing the list changes no style sheet.
		return new ArrayList<Style>( this.styles.values() );
	}

	public Object getStyleAttribute( Object styleId, Object key )
	{
		// Takes a Style or its id.
		String id = styleId instanceof Style ? (String)( (Style)styleId ).getStyleId() : (String)styleId;
		// Based-on links are followed at most 32 deep, so a cycle ends with null instead of
		// looping.
		for( int depth = 0; id != null && depth < 32; depth++ ) {
			Style s = this.styles.get( id );
			// A missing style in the chain ends the search with null.
			if( s == null ) return null;
			Object v = s.getAttributes().getAttribute( key );
			// Name and type are never inherited: they are skipped at every level, so this always
			// gives null for them.
			if( v != null && key != StyleKeys.NAME && key != StyleKeys.TYPE ) return v;
			id = s.getBasedOn();
		}
		return null;
	}

	/** This style sheet: the object change events come from. */
	public StyleSheet getStyles()
	{
		return this;
	}

	/** Binds the style sheet to the document (section) that uses it. */
	public void attach( Object section )
	{
		this.owner = section;
	}

	public Object getOwner()
	{
		return this.owner;
	}

	public void addChangeListener( ChangeListener l )
	{
		this.listeners.add( ChangeListener.class, l );
	}

	public void removeChangeListener( ChangeListener l )
	{
		this.listeners.remove( ChangeListener.class, l );
	}

	/** Tells the listeners that styles changed; call after changing a style's attributes. */
	public void fireStateChanged()
	{
		ChangeEvent e = new ChangeEvent( getStyles() );
		for( ChangeListener l : this.listeners.getListeners( ChangeListener.class ) ) {
			l.stateChanged( e );
		}
	}
}
