package com.tf.write.model;

/**
 * The caret of an edit view as the actions query it: its anchor (the mark) and focus (the dot),
 * the kind of selection, the section and the header and footer shown
 * where it is, and the view's editing state (it is the view's {@link EditModel}).
 */
public class Caret extends SelectionState implements EditModel
{
	private final EditContext context;

	Caret( EditContext context )
	{
		// SelectionState gets the edit mode as it is at construction.
		super( context.getEditMode() );
		this.context = context;
	}

	private EditModel model()
	{
		// The registry is the EditModel the state methods below delegate to.
		return this.context.getActionRegistry();
	}

	/** The fixed end of the selection. */
	public int getAnchor()
	{
		return this.context.getMarkPosition();
	}

	/** The moving end of the selection (the caret offset). */
	public int getFocus()
	{
		return this.context.getCaretPosition();
	}

	/**
	 * The kind of selection: 1 an insertion point, 2 text, 9 an inline shape, 10 another shape;
	 * in a locked view its edit mode ({@link EditContext#EDIT_LOCKED}).
	 */
	public int getSelectionType()
	{
		int mode = this.context.getEditMode();
		if( mode == EditContext.EDIT_OBJECT ) {
			java.util.List<com.tf.drawing.Shape> shapes = com.tf.drawing.DrawingLayer.of( this.context ).getSelection();
			// With no shape selected in object mode the answer is 10.
			return !shapes.isEmpty() && shapes.get( 0 ).isInline() ? 9 : 10;
		}
		// Any mode other than text or object is returned as it is.
		return mode != EditContext.EDIT_TEXT ? mode : this.context.hasSelection() ? 2 : 1;
	}

	public int getKind()
	{
		return getSelectionType();
	}

	/** The section the caret is in. */
	public Element getSection()
	{
		XMLDocument doc = this.context.getDocument();
		Element s = doc.getElement( getFocus(), XML.Tag.SECTION );
		// Outside every section the root element counts as the section.
		return s != null ? s : doc.getRootElement();
	}

	/** The index (in document order) of the header shown on the caret's page, or -1. */
	public Integer getHeaderIndex()
	{
		return indexOf( XML.Tag.HEADER, info().getHeaderOffset() );
	}

	public Integer getFooterIndex()
	{
		return indexOf( XML.Tag.FOOTER, info().getFooterOffset() );
	}

	private LayoutInfo info()
	{
		int at = getFocus();
		// The layout is asked for the empty range at the caret.
		return this.context.getPageLayout().getLayoutInfo( at, at );
	}

	private Integer indexOf( XML.Tag tag, int offset )
	{
		// A negative offset means the page shows no header or footer.
		if( offset < 0 ) return Integer.valueOf( -1 );
		ElementIterator it = this.context.getDocument().iterator( tag );
		// Counts every element of the tag in document order, so the index is its place in the
		// whole document; the first one holding the offset wins.
		for( int i = 0; it.isValid(); i++, it.next() ) {
			Element e = it.current();
			if( e.getStartOffset() <= offset && offset < e.getEndOffset() ) return Integer.valueOf( i );
		}
		return Integer.valueOf( -1 );
	}

	/** Whether the caret is in content that may not be edited. */
	public boolean isLocked()
	{
		return this.context.isEditLocked() || isProtected();
	}

	/** Tells the view's listeners that the caret's surroundings changed (after a table edit). */
	public void notifyChanged()
	{
		// Input attributes are updated before listeners are told, so they read the attributes at
		// the new caret.
		this.context.updateInputAttributes();
		// The old value -1 is never a caret offset, so old and new always differ.
		this.context.firePropertyChange( "caret", -1, getFocus() );
		this.context.repaint();
	}

	/** Repaints the view around the caret, bringing it into sight when {@code scroll}. */
	public void setRedraw( boolean scroll )
	{
		// Scrolling comes before the repaint, so the repaint covers where the caret now is.
		if( scroll ) this.context.scrollToCaret();
		this.context.repaint();
	}

	public boolean isReadOnly()
	{
		return model().isReadOnly();
	}

	/** Whether the selection covers exactly a hyperlink field, begin to end marker. */
	@Override
	public boolean isHyperlinkSelected()
	{
		int start = this.context.getSelectionStart();
		int end = this.context.getSelectionEnd();
		// An empty or reversed selection is never a hyperlink.
		if( end <= start ) return false;
		com.tf.write.model.field.FieldRange r = com.tf.write.model.field.FieldEngine.fieldAt( this.context.getDocument(), start );
		// Only the field's end is compared with the selection's end; the field is the one fieldAt
		// finds at the selection's start.
		return r != null && r.end == end
				&& com.tf.write.model.field.ComplexField.read( this.context.getDocument(), r ) instanceof com.tf.write.model.field.Hyperlink;
	}

	public void setEditable( boolean editable )
	{
		model().setEditable( editable );
	}

	public boolean isProtected()
	{
		return model().isProtected();
	}

	public boolean isEmpty()
	{
		return model().isEmpty();
	}

	public int getState()
	{
		return model().getState();
	}

	public void setState( int mode )
	{
		model().setState( mode );
	}

	public void setActive( boolean active )
	{
		model().setActive( active );
	}

	public int getViewType()
	{
		return model().getViewType();
	}

	public int getInputMode()
	{
		return model().getInputMode();
	}

	public void setInputMode( int mode )
	{
		model().setInputMode( mode );
	}

	public void setInputLocked( boolean locked )
	{
		model().setInputLocked( locked );
	}

	public com.tf.xcom.nspeller.SpellHighlighter getSpellChecker()
	{
		return model().getSpellChecker();
	}

	/** The selection for diagnostics: its start and end, anchor and focus, and kind. */
	public String toString()
	{
		return "Caret[start=" + this.context.getSelectionStart() + ", end=" + this.context.getSelectionEnd()
				+ ", anchor=" + getAnchor() + ", focus=" + getFocus() + ", type=" + getSelectionType() + "]";
	}
}
