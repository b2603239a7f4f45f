package com.tf.write.model;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.FieldRange;

/**
 * Puts a page number into a header or footer ("InsertPageNumberFrame"): a framed paragraph
 * holding a PAGE field, aligned as asked, in place of the page number the header or footer had.
 */
public class PageNumberFrameAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private Element target;
	private String alignment;
	private String reference;
	private String effect;

	public PageNumberFrameAction()
	{
		super( "InsertPageNumberFrame" );
	}

	/**
	 * Sets the header or footer the next run puts the number into, the number's horizontal
	 * alignment ("left", "center", "right", "inside", "outside"), what it is placed against
	 * ("text" or "page"; {@code pageSize} says the same for the frame) and its place on the page
	 * (null in the margin, "center", "inside", "outside"). Returns whether the target is a header
	 * or footer.
	 */
	public boolean prepare( Element target, String pageSize, String alignment, String reference, String effect )
	{
		boolean ok = target != null && ( target.getTag() == XML.Tag.HEADER || target.getTag() == XML.Tag.FOOTER );
		// Any other target clears the earlier one, so the next run does nothing.
		this.target = ok ? target : null;
		// The alignment defaults to right; the reference falls back to pageSize.
		this.alignment = alignment == null ? "right" : alignment;
		this.reference = reference == null ? pageSize : reference;
		this.effect = effect;
		return ok;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		Element t = this.target;
		if( t == null ) return;
		// Cleared before editing, so each prepare serves at most one run.
		this.target = null;
		// A framed paragraph loses its fields, the number; it goes too when nothing else is left in it.
		for( int i = t.getElementCount() - 1; i >= 0; i-- ) {
			Element p = t.getElement( i );
			if( p.getTag() == XML.Tag.PARAGRAPH && ElementUtil.getDropCapAttributes( p.getAttributes() ) != null ) {
				// The end offset less one leaves the paragraph mark out of the search.
				List<FieldRange> fields = FieldEngine.findFields( doc, p.getStartOffset(), p.getEndOffset() - 1 );
				// Last field first, so the earlier ranges keep their offsets.
				for( int k = fields.size() - 1; k >= 0; k-- ) doc.removeText( fields.get( k ).start, fields.get( k ).end - fields.get( k ).start );
				p = t.getElement( i );
				// Only its mark is left: it goes unless it is the last paragraph, so one always
				// remains.
				if( p.getEndOffset() - p.getStartOffset() == 1 && t.getElementCount() > 1 ) doc.removeText( p.getStartOffset(), 1 );
			}
		}
		// The paragraph alignment takes inside as left and outside as right; framePr keeps the
		// value as given.
		String jc = "inside".equals( this.alignment ) ? "left" : "outside".equals( this.alignment ) ? "right" : this.alignment;
		String xml = "<w:p><w:pPr><w:framePr w:wrap=\"around\" w:hanchor=\"" + this.reference + "\" w:x-align=\"" + this.alignment
				+ "\" w:y-align=\"" + ( this.effect == null ? "margin" : this.effect ) + "\"/><w:jc w:val=\"" + jc + "\"/></w:pPr>"
				+ "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> PAGE </w:instrText></w:r>"
				+ "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>1</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p>";
		// Inserted at the start of the header or footer, before what remains.
		XmlParser.insertFragment( doc, t.getStartOffset(), xml.getBytes( StandardCharsets.UTF_8 ) );
	}

	/**
	 * The headers ({@code header} true) or footers to number: {@code found}, else new ones for
	 * the sections (or the earlier sections whose headers and footers they show).
	 */
	public static Element[] ensureTargets( XMLDocument doc, Element[] found, Element[] sections, boolean header )
	{
		if( found != null ) return found;
		List<Element> out = new ArrayList<Element>();
		Element body = doc.getRootElement();
		for( Element s : sections ) {
			// The section whose header or footer this one shows, if any; each owner gets one new
			// element.
			Element owner = doc.getHeaderFooterSection( body.indexOf( s ) );
			int index = body.indexOf( owner != null ? owner : s );
			if( index >= 0 && !out.contains( body.getElement( index ) ) ) out.add( body.getElement( index ) );
		}
		Element[] made = new Element[out.size()];
		for( int i = 0; i < made.length; i++ ) made[i] = doc.addHeaderFooter( body.indexOf( out.get( i ) ), header ? XML.Tag.HEADER : XML.Tag.FOOTER, 1 );
		return made;
	}
}
