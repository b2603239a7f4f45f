package com.tf.write.model;

/**
 * Splits the section at a position into two, without a break character: the blocks from the
 * position on form a new section. Its type (0 next page, 1 continuous, 2 even page, 3 odd page)
 * becomes the new section's start; with the flag set the new section keeps the settings of the
 * one it came from, else it gets the default page settings.
 */
public class SectionAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private static final String[] STARTS = { "nextPage", "continuous", "evenPage", "oddPage" };
	private int position;
	private int type;
	private boolean keepSettings;

	public SectionAction()
	{
		super( "SectionAction" );
	}

	public void setPosition( int position )
	{
		this.position = position;
	}

	public void setType( int type )
	{
		this.type = type;
	}

	public void setFlag( boolean keepSettings )
	{
		this.keepSettings = keepSettings;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		Element next = doc.splitSection( this.position );
		// A null result means no new section was made, and nothing else changes.
		if( next == null ) return;
		AttributeMap a = new AttributeMap();
		// The type is clamped into 0..3: -1 gives "nextPage" and 7 gives "oddPage".
		a.addAttribute( SectionBreakAction.SECTION_START, STARTS[Math.max( 0, Math.min( STARTS.length - 1, this.type ) )] );
		// The last argument is true exactly when the old section's settings are not kept.
		doc.setSectionAttributes( next.getStartOffset(), 0, a, !this.keepSettings );
	}
}
