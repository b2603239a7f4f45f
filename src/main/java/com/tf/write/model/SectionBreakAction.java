package com.tf.write.model;

/**
 * Inserts a section break at the caret and starts a new section after it; the break type (0
 * next page, 1 continuous, 2 even page, 3 odd page) is kept on the break and on the new section
 * as its section start.
 */
public class SectionBreakAction extends ModelActions.BreakAction
{
	private static final long serialVersionUID = 1L;
	/** The section start of each break type. */
	private static final String[] STARTS = { "nextPage", "continuous", "evenPage", "oddPage" };
	private int breakType;

	public SectionBreakAction()
	{
		super( "SectionBreak", (String)ElementUtil.BREAK_SECTION );
	}

	public void setBreakType( int type )
	{
		this.breakType = type;
	}

	public int getBreakType()
	{
		return this.breakType;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		super.perform( ctx, doc );
		// The break was just inserted before the caret, so its character sits one offset back.
		int at = ctx.getCaretPosition() - 1;
		AttributeMap a = new AttributeMap();
		a.addAttribute( SECTION_START, STARTS[Math.max( 0, Math.min( STARTS.length - 1, this.breakType ) )] );
		// The section start is stored on the break character too.
		doc.setCharacterAttributes( at, 1, a, false );
		// The break ends its paragraph, and the text after it becomes a section of its own.
		int after = ctx.getCaretPosition();
		// Only when the caret is inside a paragraph: a paragraph mark is inserted so the text
		// after the break starts a paragraph, and the caret moves past it.
		if( doc.getParagraphElement( after ).getStartOffset() < after ) {
			doc.insertText( after, String.valueOf( XMLDocument.PARAGRAPH_MARK ), null );
			ctx.setCaretPosition( ++after );
		}
		Element next = doc.splitSection( after );
		if( next != null ) doc.setSectionAttributes( next.getStartOffset(), 0, a, false );
	}

	/** The key of a section break's section start ("nextPage", "continuous"...), written as the section's w:type. */
	public static final Object SECTION_START = "w:type";
}
