package com.tf.write.model;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A model action: fired with an {@link EditContext} as the event source, it changes that view's
 * document as one undoable edit (or, for actions that do not edit, acts on the view).
 */
public abstract class Action2 extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	protected Action2( String name )
	{
		super( name );
	}

	/** The view an event comes from (or that its source supplies, such as a dialog's text pane), or null. */
	public static EditContext getEditContext( ActionEvent e )
	{
		Object s = e == null ? null : e.getSource();
		if( s instanceof java.util.function.Supplier && ( (java.util.function.Supplier<?>)s ).get() instanceof EditContext ) return (EditContext)( (java.util.function.Supplier<?>)s ).get();
		return s instanceof EditContext ? (EditContext)s : null;
	}

	/**
	 * Runs {@link #perform(EditContext, XMLDocument)} on the event's view; an editing action
	 * does nothing in a locked view and runs in one edit group.
	 */
	public void actionPerformed( ActionEvent e )
	{
		EditContext ctx = getEditContext( e );
		if( ctx == null ) return;
		if( !isEditing() ) {
			perform( ctx, ctx.getDocument() );
			return;
		}
		if( ctx.isEditLocked() ) return;
		ctx.beginEdit();
		try {
			perform( ctx, ctx.getDocument() );
		}
		finally {
			ctx.endEdit();
		}
	}

	/** Whether the action edits the document (true by default). */
	protected boolean isEditing()
	{
		return true;
	}

	/** Whether the action's toggle is on for the text at the caret of {@code ctx}. */
	public boolean isChecked( EditContext ctx )
	{
		return false;
	}

	protected abstract void perform( EditContext ctx, XMLDocument doc );

	/** Removes the selection of {@code ctx} and returns the offset where it was (the caret without one). */
	protected static int removeSelection( EditContext ctx, XMLDocument doc )
	{
		TextRange[] sel = ctx.getSelectedRanges();
		int at = ctx.getSelectionStart();
		for( int i = sel.length - 1; i >= 0; i-- ) doc.removeText( sel[i].getStart(), sel[i].getLength() );
		if( sel.length > 0 ) ctx.setCaretPosition( at );
		return sel.length > 0 ? at : ctx.getCaretPosition();
	}

	/**
	 * Gives the selection of {@code ctx} the character attributes {@code attrs}; without a
	 * selection they go into the input attributes, for the text typed next.
	 */
	protected static void applyCharacter( EditContext ctx, XMLDocument doc, AttributeSnapshot attrs )
	{
		TextRange[] sel = ctx.getSelectedRanges();
		if( sel.length == 0 ) {
			ctx.getInputAttributes().setAttributes( attrs );
			return;
		}
		for( TextRange r : sel ) doc.setCharacterAttributes( r.getStart(), r.getLength(), attrs, false );
	}

	/** Gives the paragraphs of the selection (or at the caret) the attributes {@code attrs}. */
	protected static void applyParagraph( EditContext ctx, XMLDocument doc, AttributeSnapshot attrs )
	{
		int start = ctx.getSelectionStart();
		doc.setParagraphAttributes( start, ctx.getSelectionEnd() - start, attrs, false );
	}

	/**
	 * The character attribute {@code key} of the text at the caret: of the selection's first
	 * character, else the input attributes; undefined values come from the paragraph's style.
	 */
	public static Object getCharacterValue( EditContext ctx, Object key )
	{
		XMLDocument doc = ctx.getDocument();
		AttributeSnapshot a = ctx.hasSelection() ? doc.getLeafElement( ctx.getSelectionStart() ).getAttributes() : ctx.getInputAttributes();
		if( a.isDefined( key ) ) return a.getAttribute( key );
		Object style = a.getAttribute( ElementUtil.STYLE );
		if( style != null ) {
			Object v = doc.getStyleSheet().getStyleAttribute( style, key );
			if( v != null ) return v;
		}
		Element p = doc.getParagraphElement( ctx.getSelectionStart() );
		return p == null ? null : doc.getStyleSheet().getStyleAttribute( paragraphStyle( p.getAttributes() ), key );
	}

	/** The paragraph attribute {@code key} at the caret, from the paragraph or its style. */
	public static Object getParagraphValue( EditContext ctx, Object key )
	{
		XMLDocument doc = ctx.getDocument();
		Element p = doc.getParagraphElement( ctx.getCaretPosition() );
		if( p == null ) return null;
		AttributeSnapshot a = p.getAttributes();
		if( a.isDefined( key ) ) return a.getAttribute( key );
		return doc.getStyleSheet().getStyleAttribute( paragraphStyle( a ), key );
	}

	/** The style id of a paragraph's attributes ("Normal" when none is set). */
	static Object paragraphStyle( AttributeSnapshot a )
	{
		Object s = a.getAttribute( ElementUtil.STYLE );
		return s != null ? s : "Normal";
	}
}
