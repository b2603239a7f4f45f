package com.tf.write.model;

/**
 * Sets the font family of the selection (or of the text typed next).
 */
public class FontFamilyAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private final String family;

	public FontFamilyAction( String name, String family )
	{
		super( name );
		this.family = family;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		// A new map on every run, so nothing from an earlier use carries over.
		AttributeMap a = new AttributeMap();
		ElementUtil.setFontName( a, this.family );
		applyCharacter( ctx, doc, a );
	}
}
