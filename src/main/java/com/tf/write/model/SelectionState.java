package com.tf.write.model;

/**
 * What the caret of a view stands in: the view's edit mode ({@link EditContext#EDIT_TEXT},
 * {@link EditContext#EDIT_OBJECT} for a selected object, {@link EditContext#EDIT_LOCKED} when
 * locked), which turns most page and formatting commands off for 9 and 10, and, in a header or
 * footer, the section and the header or footer.
 */
public class SelectionState
{
	private final EditContext context;
	private final int mode;

	/**
	 * With no context only the mode getters work; getSection, the header and footer indexes and
	 * setRedraw need a context.
	 */
	public SelectionState( int mode )
	{
		this.context = null;
		this.mode = mode;
	}

	public SelectionState( EditContext context )
	{
		this.context = context;
		this.mode = context.getEditMode();
	}

	public int getSelectionType()
	{
		return this.mode;
	}

	/** Same as {@link #getSelectionType()}. */
	public int getType()
	{
		return getSelectionType();
	}

	/** Same as {@link #getSelectionType()}. */
	public int getRegion()
	{
		return getSelectionType();
	}

	/** Same as {@link #getSelectionType()}. */
	public int getLevel()
	{
		return getSelectionType();
	}

	public int getKind()
	{
		return this.mode;
	}

	/** Marks the caret's state changed: the view shows it again. */
	public void setRedraw( boolean redraw )
	{
		// False does nothing; only true repaints the view.
		if( redraw ) this.context.repaint();
	}

	public void setModified( boolean modified )
	{
		setRedraw( modified );
	}

	/** The section the caret works on (see {@link SectionInfo}). */
	public Element getSection()
	{
		return this.context.getSectionInfo().getSectionElement();
	}

	/** The index (in document order) of the header holding the caret, or -1. */
	public Integer getHeaderIndex()
	{
		return indexOf( XML.Tag.HEADER );
	}

	public Integer getFooterIndex()
	{
		return indexOf( XML.Tag.FOOTER );
	}

	/**
	 * The caret's header or footer counted from 0 among all elements of that tag in document
	 * order, or -1 when the caret is in none.
	 */
	private Integer indexOf( XML.Tag tag )
	{
		XMLDocument doc = this.context.getDocument();
		Element e = doc.getElement( this.context.getCaretPosition(), tag );
		int i = 0;
		for( ElementIterator it = doc.iterator( tag ); e != null && it.isValid(); it.next(), i++ ) {
			// Compared by identity; the first match ends the loop.
			if( it.current() == e ) return Integer.valueOf( i );
		}
		return Integer.valueOf( -1 );
	}
}
