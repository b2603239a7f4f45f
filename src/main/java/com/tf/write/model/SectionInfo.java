package com.tf.write.model;

/**
 * The section a view's caret works on: the section holding the caret in the main text, and in a
 * header or footer the section of the page it is edited on (a later section "linked to
 * previous" shows an earlier section's header).
 */
public class SectionInfo
{
	private final Element section;

	SectionInfo( EditContext ctx )
	{
		XMLDocument doc = ctx.getDocument();
		int caret = ctx.getCaretPosition();
		Element s = doc.getSectionElement( caret );
		if( doc.getHeaderFooter( caret ) != null ) {
			PageLayout layout = ctx.getPageLayout();
			// In a header or footer, the page selected in the layout decides the section, not the
			// caret's offset.
			s = layout.getPage( layout.getSelectedIndex() ).getSection();
		}
		this.section = s;
	}

	public Element getSectionElement()
	{
		return this.section;
	}

	public int getSectionStart()
	{
		return this.section.getStartOffset();
	}

	/** The last offset of the section's text (before its headers and footers). */
	public int getSectionEnd()
	{
		Element props = XMLDocument.sectionProperties( this.section );
		// Section properties follow the text, so the text ends one before them; with no properties
		// it ends one before the section's end.
		return ( props != null ? props.getStartOffset() : this.section.getEndOffset() ) - 1;
	}
}
