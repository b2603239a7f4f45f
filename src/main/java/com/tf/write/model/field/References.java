package com.tf.write.model.field;

import com.tf.write.model.AttributeMap;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;

/**
 * Captions, cross-references and tables of contents as the model makes them: a caption is a
 * paragraph in the "caption" style holding its label and a SEQ field of that label; a
 * cross-reference is a REF, PAGEREF or NOTEREF field to a bookmark (one made around the target
 * when it has none); a table of contents is a TOC field of heading levels. Each is one
 * undoable edit.
 */
public final class References
{
	/** The prefix of the hidden bookmarks cross-references make around their targets. */
	public static final String REFERENCE_PREFIX = "_Ref";

	private References()
	{
	}

	/**
	 * Inserts a caption paragraph before the paragraph at {@code offset} (splitting it when the
	 * offset is inside it): {@code label}, a space, a SEQ field of the label in number format
	 * {@code format} (such as {@code ARABIC}; null for none), then {@code text}. Renumbers the
	 * label's sequence and returns the SEQ field's range.
	 */
	public static FieldRange insertCaption( FieldContext context, int offset, String label, String format, String text )
	{
		XMLDocument doc = context.getDocument();
		// Clamped so the paragraph lookup gets a valid offset: a negative offset becomes 0, and
		// one past the end becomes the last character.
		offset = Math.max( 0, Math.min( offset, doc.getLength() - 1 ) );
		// All edits up to endEdit form one undoable edit. The finally block closes it even when an
		// insert throws.
		doc.beginEdit( offset );
		try {
			int start = doc.getParagraphElement( offset ).getStartOffset();
			// Inside a paragraph, a paragraph mark splits it, and the caption paragraph starts
			// just after that mark, at offset + 1.
			if( start != offset ) {
				doc.insertText( offset, String.valueOf( XMLDocument.PARAGRAPH_MARK ), null );
				start = offset + 1;
			}
			String head = label + " ";
			// The label, a space and a new paragraph mark make the caption paragraph. The field
			// goes after the space, before that mark.
			doc.insertText( start, head + String.valueOf( XMLDocument.PARAGRAPH_MARK ), null );
			AttributeMap caption = new AttributeMap();
			caption.addAttribute( ElementUtil.STYLE, "Caption" );
			doc.setParagraphAttributes( start, 0, caption, false );
			// Example: label Figure and format ARABIC give SEQ Figure \* ARABIC. A label with a
			// space or quote is quoted.
			String instruction = "SEQ " + quote( label ) + ( format == null || format.isEmpty() ? "" : " \\* " + format );
			FieldRange r = FieldEngine.insertField( doc, start + head.length(), instruction, null );
			// The text goes after the field's end marker, led by a space.
			if( text != null && !text.isEmpty() ) doc.insertText( r.end, " " + text, null );
			FieldEngine.updateSequence( context, label );
			// The sequence update can change the field's result, so the range is read again at its
			// begin marker rather than returning r.
			return FieldEngine.fieldAt( doc, r.start );
		}
		finally {
			doc.endEdit();
		}
	}

	/**
	 * Inserts at {@code offset} a cross-reference field {@code kind} ({@code REF},
	 * {@code PAGEREF} or {@code NOTEREF}) to {@code [targetStart, targetEnd)} of the document: to
	 * the bookmark that spans exactly that range, else to a new hidden bookmark around it.
	 * {@code switches} follow the bookmark name (such as {@code \h}). Returns the field's range.
	 */
	public static FieldRange insertCrossReference( FieldContext context, int offset, String kind, int targetStart, int targetEnd, String switches )
	{
		XMLDocument doc = context.getDocument();
		doc.beginEdit( offset );
		try {
			String name = null;
			for( Bookmarks.Bookmark b : Bookmarks.list( doc ) ) {
				// No break, so when several bookmarks span the range, the last one listed is used.
				if( b.getStart() == targetStart && b.getEnd() == targetEnd ) name = b.getName();
			}
			if( name == null ) {
				name = Bookmarks.createName( doc, REFERENCE_PREFIX );
				Bookmarks.add( doc, name, targetStart, targetEnd );
				// The markers take no characters: the offset stays where it was.
			}
			return insertReference( context, offset, kind, name, switches );
		}
		finally {
			doc.endEdit();
		}
	}

	/** Inserts at {@code offset} a field {@code kind} to bookmark {@code bookmark} and updates it. */
	public static FieldRange insertReference( FieldContext context, int offset, String kind, String bookmark, String switches )
	{
		// Example: kind ref, bookmark _Ref1 and switches \h give REF _Ref1 \h.
		String instruction = kind.toUpperCase() + " " + bookmark + ( switches == null || switches.isEmpty() ? "" : " " + switches.trim() );
		return FieldEngine.insertField( context, offset, instruction );
	}

	/**
	 * Inserts a table of contents of heading levels {@code from} to {@code to} at the start of
	 * the paragraph at {@code offset}, with page numbers unless {@code noPages}, and builds it.
	 */
	public static FieldRange insertTableOfContents( FieldContext context, int offset, int from, int to, boolean noPages )
	{
		XMLDocument doc = context.getDocument();
		// Clamped so that an offset before the start or past the end still finds a paragraph.
		int start = doc.getParagraphElement( Math.max( 0, Math.min( offset, doc.getLength() - 1 ) ) ).getStartOffset();
		// Example: levels 1 to 3 give TOC \o "1-3" \h \z. With noPages, \n without a range hides
		// the page numbers of every level.
		return FieldEngine.insertField( context, start, "TOC \\o \"" + from + "-" + to + "\" \\h \\z" + ( noPages ? " \\n" : "" ) );
	}

	/** Whether {@code offset} is in a TOC field of {@code doc} (from its begin to its end marker). */
	public static boolean isInTableOfContents( XMLDocument doc, int offset )
	{
		for( FieldRange r : FieldEngine.findFields( doc ) ) {
			// The break relies on the fields coming in order of their start.
			if( r.start > offset ) break;
			if( offset < r.end && ComplexField.read( doc, r ).getName() == FieldConstants.TOC ) return true;
		}
		return false;
	}

	private static String quote( String s )
	{
		// Example: Figure goes in bare, and My Label becomes "My Label".
		return s.indexOf( ' ' ) < 0 && s.indexOf( '"' ) < 0 ? s : "\"" + FieldTextUtil.escape( s ) + "\"";
	}
}
