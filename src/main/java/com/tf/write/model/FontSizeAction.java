package com.tf.write.model;

/**
 * Sets the font size, in half points, of the selection (or of the text typed next).
 */
public class FontSizeAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private final int halfPoints;

	public FontSizeAction( String name, int halfPoints )
	{
		super( name );
		this.halfPoints = halfPoints;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		AttributeMap a = new AttributeMap();
		// Half points: a value of 24 gives 12-point text, and 21 gives 10.5-point text.
		ElementUtil.setFontSize( a, this.halfPoints );
		applyCharacter( ctx, doc, a );
	}
}
