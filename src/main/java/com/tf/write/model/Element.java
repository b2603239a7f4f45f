package com.tf.write.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the document tree: a story root, section, paragraph, table, row, cell, run, break,
 * field marker or bookmark. Leaves hold a number of characters of their story's flat content;
 * a branch spans its children. Offsets are computed by the owning document from the lengths.
 */
public class Element
{
	XMLDocument doc;
	Element parent;
	final XML.Tag tag;
	final AttributeMap attrs;
	/** Children of a branch; null for a leaf. */
	ArrayList<Element> children;
	/** Characters of a leaf. */
	int length;
	int start;
	int end;
	/** A child index the list actions mark (the child before the one they work on); -1 for none. */
	int childIndex = -1;

	Element( XMLDocument doc, XML.Tag tag, AttributeSnapshot attrs, boolean leaf )
	{
		this.doc = doc;
		this.tag = tag;
		// Only a paragraph's map is wrapped, so its STYLE always reads as a Style object, never a
		// raw id or null. Other elements answer the stored value.
		this.attrs = tag != XML.Tag.PARAGRAPH ? new AttributeMap( attrs ) : new AttributeMap( attrs ) {
			/** A paragraph's style answers as its {@link Style} (none, the default paragraph style). */
			public Object getAttribute( Object key )
			{
				Object v = super.getAttribute( key );
				return key == ElementUtil.STYLE ? getStyle( v ) : v;
			}
		};
		// This overwrites any TAG already in the given attributes, which matters when copyTo
		// passes another element's map.
		this.attrs.addAttribute( ElementUtil.TAG, tag );
		if( !leaf ) this.children = new ArrayList<Element>();
	}

	/** The document (story) whose content this element spans. */
	public XMLDocument getDocument()
	{
		return this.doc;
	}

	public int getStartOffset()
	{
		// validate lets the document recompute start and end from the lengths before they are
		// read. The fields alone may be out of date.
		this.doc.validate();
		return this.start;
	}

	public int getEndOffset()
	{
		this.doc.validate();
		return this.end;
	}

	public int getStart()
	{
		return getStartOffset();
	}

	public int getEnd()
	{
		return getEndOffset();
	}

	/** The element's own attributes (live: later edits show in it). */
	public AttributeSnapshot getAttributes()
	{
		return this.attrs;
	}

	public Object getAttribute( Object key )
	{
		return this.attrs.getAttribute( key );
	}

	public Element getParent()
	{
		return this.parent;
	}

	public boolean isLeaf()
	{
		return this.children == null;
	}

	public int getElementCount()
	{
		return this.children == null ? 0 : this.children.size();
	}

	public int getChildCount()
	{
		return getElementCount();
	}

	public Element getElement( int index )
	{
		// An index out of range, or a call on a leaf, answers null rather than throwing.
		if( this.children == null || index < 0 || index >= this.children.size() ) return null;
		return this.children.get( index );
	}

	public Element getChild( int index )
	{
		return getElement( index );
	}

	/** The index of {@code child} among the children, or -1. */
	public int indexOf( Element child )
	{
		return this.children == null ? -1 : this.children.indexOf( child );
	}

	/**
	 * The index of the child that holds {@code offset}: the first child ending after it, else
	 * the last child; -1 for a leaf.
	 */
	public int getElementIndex( int offset )
	{
		// An offset at a child's end belongs to the next child, and one past all children goes to
		// the last. Example: with children [0,5) and [5,9), offset 5 gives 1 and offset 20 gives
		// 1.
		if( this.children == null || this.children.isEmpty() ) return -1;
		this.doc.validate();
		List<Element> list = this.children;
		for( int i = 0, n = list.size(); i < n; i++ ) {
			Element c = list.get( i );
			// One validate above covers the whole loop, so the end fields are read directly.
			if( c.end > offset ) return i;
		}
		return list.size() - 1;
	}

	public int findChildIndex( int offset )
	{
		return getElementIndex( offset );
	}

	public int getIndex( int offset )
	{
		return getElementIndex( offset );
	}

	/** Marks child {@code index}: the element list lookups take as the one before. */
	public void setChildIndex( int index )
	{
		this.childIndex = index;
	}

	public void setIndex( int index )
	{
		setChildIndex( index );
	}

	public XML.Tag getTag()
	{
		return this.tag;
	}

	/** The XML name of the element, e.g. {@code w:p}. */
	public String getTagName()
	{
		return this.tag.getTagName();
	}

	public String getName()
	{
		return getTagName();
	}

	/** The element's kind, its tag. */
	public Object getType()
	{
		return this.tag;
	}

	public Object getTypeCode()
	{
		return this.tag;
	}

	/**
	 * The style id of the element (paragraph, character or table style), or null. A cell, which
	 * has no style, answers with its attributes, which give its box ({@link ElementUtil#getStyleOf}).
	 */
	public Object getStyleId()
	{
		return this.tag == XML.Tag.CELL ? this.attrs : ElementUtil.getStyleId( this.attrs );
	}

	/** The style a paragraph's style id names; an id no style has answers as a style of that id and name. */
	Style getStyle( Object id )
	{
		StyleSheet sheet = this.doc.getStyleSheet();
		// A paragraph without a style id answers the sheet's default paragraph style.
		if( id == null ) return (Style)sheet.getDefaultParagraphStyle();
		Style s = id instanceof Style ? (Style)id : sheet.getStyle( id.toString() );
		// An id the sheet does not know gets a new Style that is not in the sheet, so the answer
		// is never null.
		return s != null ? s : new Style( id.toString(), id.toString(), Style.PARAGRAPH, null );
	}

	/** The characters this element spans. */
	public String getText()
	{
		return this.doc.getText( getStartOffset(), getEndOffset() - getStartOffset() );
	}

	/** A deep copy in the same document, detached from any parent. */
	Element deepCopy()
	{
		return copyTo( this.doc );
	}

	/** A deep copy belonging to document {@code d}, detached from any parent. */
	Element copyTo( XMLDocument d )
	{
		// Start and end are not copied, so the owning document computes them. The copy's parent
		// stays null until it is added.
		Element c = new Element( d, this.tag, this.attrs, this.children == null );
		c.length = this.length;
		if( this.children != null ) {
			for( Element child : this.children ) c.add( child.copyTo( d ) );
		}
		return c;
	}

	void add( int index, Element child )
	{
		// Only the new parent is set. The child is not taken out of any earlier parent's list.
		child.parent = this;
		this.children.add( index, child );
	}

	void add( Element child )
	{
		add( this.children.size(), child );
	}

	public String toString()
	{
		// This reads offsets through validate, so even printing an element may make the document
		// recompute.
		return getTagName() + "[" + getStartOffset() + "," + getEndOffset() + "]";
	}
}
