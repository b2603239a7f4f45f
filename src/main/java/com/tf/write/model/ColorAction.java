package com.tf.write.model;

import java.awt.Color;

/**
 * Sets the text colour of the selection (or of the text typed next); a null colour means
 * automatic.
 */
public class ColorAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private final Color color;

	public ColorAction( Color color )
	{
		super( "Color" );
		this.color = color;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		AttributeMap a = new AttributeMap();
		// A null colour is stored as "auto" rather than as a hex value.
		if( this.color == null ) a.addAttribute( ElementUtil.RUN_COLOR, "auto" );
		else ElementUtil.setColor( a, String.format( "%06X", Integer.valueOf( this.color.getRGB() & 0xFFFFFF ) ) );
		applyCharacter( ctx, doc, a );
	}
}
