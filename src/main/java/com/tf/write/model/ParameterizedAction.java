package com.tf.write.model;

/**
 * A model action chosen by kind with one text parameter: "FontFamilyAction" sets the font
 * family, "FontSizeAction" the size in points, "StyleChangeAction" the paragraph style (by id
 * or name) of the selection or the text typed next.
 */
public class ParameterizedAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private final String parameter;

	public ParameterizedAction( String kind, String parameter )
	{
		super( kind );
		this.parameter = parameter;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		// The kind is NAME, not the action command, which NamedAction sets apart.
		Object kind = getValue( NAME );
		AttributeMap a = new AttributeMap();
		if( "FontFamilyAction".equals( kind ) ) {
			ElementUtil.setFontName( a, this.parameter );
			applyCharacter( ctx, doc, a );
		}
		else if( "FontSizeAction".equals( kind ) ) {
			// Points to half-points: "10.5" gives 21; text that is not a number throws
			// NumberFormatException.
			ElementUtil.setFontSize( a, Math.round( Float.parseFloat( this.parameter ) * 2 ) );
			applyCharacter( ctx, doc, a );
		}
		else if( "StyleChangeAction".equals( kind ) ) {
			Style s = doc.getStyleSheet().getStyle( this.parameter );
			// An unknown style changes nothing.
			if( s == null ) return;
			a.addAttribute( ElementUtil.STYLE, s.getStyleId() );
			// Character styles go to the text, all others to the paragraphs.
			if( s.getType() == Style.CHARACTER ) applyCharacter( ctx, doc, a );
			else applyParagraph( ctx, doc, a );
		}
	}
}
