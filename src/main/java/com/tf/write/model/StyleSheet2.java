package com.tf.write.model;

/**
 * The style sheet a new document starts with: the built-in styles "Normal", "heading 1" to
 * "heading 3", "Default Paragraph Font", "Hyperlink", "toc 1" to "toc 9" and "caption".
 */
public class StyleSheet2 extends StyleSheet
{
	public StyleSheet2()
	{
		Style normal = new Style( "Normal", "Normal", Style.PARAGRAPH, null );
		// Normal has no base and holds the default font size the other paragraph styles inherit.
		ElementUtil.setFontSize( normal.getAttributes(), ElementUtil.DEFAULT_FONT_SIZE );
		addStyle( normal );
		// Heading sizes in half points: 16, 13 and 12 points.
		int[] sizes = { 32, 26, 24 };
		for( int i = 1; i <= 3; i++ ) {
			Style h = new Style( "Heading" + i, "heading " + i, Style.PARAGRAPH, "Normal" );
			// The paragraph after a heading gets Normal.
			h.getAttributes().addAttribute( StyleKeys.NEXT, "Normal" );
			ElementUtil.setBold( h.getAttributes(), true );
			ElementUtil.setFontSize( h.getAttributes(), sizes[i - 1] );
			// Outline levels count from 0: heading 1 is level 0.
			ElementUtil.setOutlineLevel( h.getAttributes(), i - 1 );
			addStyle( h );
		}
		addStyle( new Style( "DefaultParagraphFont", "Default Paragraph Font", Style.CHARACTER, null ) );
		Style link = new Style( "Hyperlink", "Hyperlink", Style.CHARACTER, "DefaultParagraphFont" );
		ElementUtil.setUnderline( link.getAttributes(), true );
		ElementUtil.setColor( link.getAttributes(), "0000FF" );
		addStyle( link );
		for( int i = 1; i <= 9; i++ ) {
			// The existing 200-twip step puts toc 1 at 0 and toc 9 at 1600.
			Style toc = new Style( "TOC" + i, "toc " + i, Style.PARAGRAPH, "Normal" );
			// Each level is indented by a further 200 twips.
			ElementUtil.setIndentLeft( toc.getAttributes(), ( i - 1 ) * 200 );
			addStyle( toc );
		}
		Style caption = new Style( "Caption", "caption", Style.PARAGRAPH, "Normal" );
		ElementUtil.setBold( caption.getAttributes(), true );
		addStyle( caption );
		// Set by id, so these ids must match styles added above, or the defaults resolve to null.
		setDefaultStyles( "Normal", "DefaultParagraphFont" );
	}
}
