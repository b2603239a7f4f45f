/*
 * Builds the whole HTML page in one StringBuilder and hands it to the writer in a single write,
 * then closes that writer, so the caller must not use it afterwards. Control runs from write
 * through blocks, which sends each paragraph to paragraph and each table to table; table calls
 * blocks again for every cell, so cell text and nested tables go down the same path. Paragraphs
 * pass their leaves to run or picture. The list counters live as long as the writer, so list
 * numbering carries on from one paragraph to the next.
 */
package com.tf.write;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tf.drawing.BlipStore;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.BorderSpec;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ListFormat;
import com.tf.write.model.ListInfo;
import com.tf.write.model.ListUtil;
import com.tf.write.model.TableOps;
import com.tf.write.model.WordML;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;

/**
 * Writes a document's main text as HTML: paragraphs as {@code p} (heading styles as
 * {@code h1}-{@code h6}) with their alignment, indents, border and shading (a list's with its
 * label before the text), runs as {@code b}, {@code i}, {@code u},
 * {@code s} and a {@code span} for font, size and colour, tables as {@code table}, pictures as
 * {@code img} with a {@code data:} URL. The HTML importer reads it back.
 */
public class HtmlWriter
{
	/**
	 * The whole style id must match, case-insensitively: "Heading 2" and "heading2" give h2, while
	 * "Heading 10" fails because of the trailing 0 and stays a p.
	 */
	private static final Pattern HEADING = Pattern.compile( "(?i)heading\\s*([1-6])" );
	/**
	 * Pulls width and height in points from a shape style such as "width:150pt;height:75pt";
	 * picture turns each into pixels.
	 */
	private static final Pattern SIZE = Pattern.compile( "(width|height)\\s*:\\s*([0-9.]+)pt" );

	private final Writer out;
	private final XMLDocument doc;
	/**
	 * Nothing reaches the writer until the page is complete, so a failure while building writes
	 * nothing.
	 */
	private final StringBuilder buf = new StringBuilder();
	/** The items of each list written so far, by level. */
	private final Map<Integer, int[]> listCounters = new HashMap<Integer, int[]>();

	public HtmlWriter( Writer out, XMLDocument doc )
	{
		this.out = out;
		this.doc = doc;
	}

	/** Writes the document as UTF-8 HTML, then flushes and closes the writer. */
	public void write() throws IOException
	{
		this.buf.setLength( 0 );
		this.buf.append( "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">" );
		// A title that is not a String is skipped; a String title is escaped before it goes into
		// the head.
		Object title = this.doc.getDocumentInfo().getAttribute( "title" );
		if( title instanceof String ) {
			this.buf.append( "<title>" );
			escape( (String)title );
			this.buf.append( "</title>" );
		}
		this.buf.append( "</head>\n<body>\n" );
		Element body = this.doc.getRootElement();
		// Each child of the root is treated as a container, so only paragraphs and tables one
		// level below those children are written.
		for( int i = 0; i < body.getElementCount(); i++ ) blocks( body.getElement( i ) );
		this.buf.append( "</body></html>\n" );
		try {
			this.out.write( this.buf.toString() );
			this.out.flush();
		}
		finally {
			this.out.close();
		}
	}

	/**
	 * Tags other than paragraph and table are skipped, and cells come through here too, so a table
	 * inside a cell is written.
	 */
	private void blocks( Element container )
	{
		for( int i = 0; i < container.getElementCount(); i++ ) {
			Element b = container.getElement( i );
			if( b.getTag() == XML.Tag.PARAGRAPH ) paragraph( b );
			else if( b.getTag() == XML.Tag.TABLE ) table( b );
		}
	}

	private void table( Element t )
	{
		this.buf.append( "<table border=\"1\" cellspacing=\"0\">\n" );
		for( int r = 0; r < t.getElementCount(); r++ ) {
			Element row = t.getElement( r );
			this.buf.append( "<tr>" );
			// The grid column just after the current cell; col minus the cell's span is where the
			// cell starts. With spans 2 and 1, the second cell starts at column 2.
			int col = 0;
			for( int c = 0; c < row.getElementCount(); c++ ) {
				Element cell = row.getElement( c );
				// Children that are not cells are skipped and do not move col.
				if( cell.getTag() != XML.Tag.CELL ) continue;
				col += TableOps.span( cell );
				// A cell continuing a vertical merge is part of the one above, which spans its rows.
				if( TableOps.isContinued( cell ) ) continue;
				this.buf.append( "<td" );
				Object span = cell.getAttribute( "w:gridSpan" );
				// A gridSpan of "1" or no gridSpan at all writes no colspan.
				if( span != null && !"1".equals( span.toString() ) ) this.buf.append( " colspan=\"" ).append( span ).append( '"' );
				int rows = 1;
				while( "restart".equals( cell.getAttribute( ElementUtil.CELL_VMERGE ) ) && r + rows < t.getElementCount() && continues( t.getElement( r + rows ), col - TableOps.span( cell ) ) ) rows++;
				if( rows > 1 ) this.buf.append( " rowspan=\"" ).append( rows ).append( '"' );
				this.buf.append( '>' );
				blocks( cell );
				this.buf.append( "</td>" );
			}
			this.buf.append( "</tr>\n" );
		}
		this.buf.append( "</table>\n" );
	}

	/** Whether the cell of {@code row} starting at grid column {@code col} continues a vertical merge. */
	private static boolean continues( Element row, int col )
	{
		// No cell starting at that column ends the merge.
		Element cell = TableOps.cellStartingAt( row, col );
		return cell != null && TableOps.isContinued( cell );
	}

	private void paragraph( Element p )
	{
		AttributeSnapshot a = p.getAttributes();
		Object id = ElementUtil.getStyleId( a );
		Matcher m = HEADING.matcher( id instanceof String ? (String)id : "" );
		String tag = m.matches() ? "h" + m.group( 1 ) : "p";
		this.buf.append( '<' ).append( tag );
		StringBuilder css = new StringBuilder();
		Object jc = a.getAttribute( ElementUtil.ALIGNMENT );
		// Any other alignment, left included, writes no text-align; "both" and "distribute" both
		// become justify.
		if( "center".equals( jc ) || "right".equals( jc ) ) css.append( "text-align:" ).append( jc ).append( ';' );
		else if( "both".equals( jc ) || "distribute".equals( jc ) ) css.append( "text-align:justify;" );
		// A list paragraph takes its level's indents unless it has its own, and starts with its label.
		ListFormat list = ElementUtil.getListFormat( a, this.doc.getStyleSheet() );
		ListInfo info = ListUtil.getListInfo( this.doc.getStyleSheet(), list );
		// The level is clamped to 0 through LEVELS-1, so an out-of-range level still looks up a
		// real level's indents and label.
		int level = list == null ? 0 : Math.max( 0, Math.min( ListFormat.LEVELS - 1, list.getLevel() ) );
		Object left = a.getAttribute( ElementUtil.INDENT_LEFT ), first = a.getAttribute( ElementUtil.INDENT_FIRST_LINE );
		if( left == null && info != null ) left = info.getLeft( level );
		// The level's hanging indent becomes a negative first-line indent.
		if( first == null && info != null ) first = -info.getHanging( level );
		// Indents are in twentieths of a point: 720 becomes margin-left:36.0pt.
		if( left instanceof Number ) css.append( "margin-left:" ).append( ( (Number)left ).intValue() / 20f ).append( "pt;" );
		if( first instanceof Number ) css.append( "text-indent:" ).append( ( (Number)first ).intValue() / 20f ).append( "pt;" );
		Object border = a.getAttribute( ElementUtil.PARA_BORDER );
		if( border instanceof BorderSpec && ( (BorderSpec)border ).isVisible() ) {
			BorderSpec b = (BorderSpec)border;
			// Width is in eighths of a point, so 12 becomes 1.5pt. Any style but "double" is drawn
			// solid, and the space goes in as points unchanged.
			css.append( "border:" ).append( b.getWidth() / 8f ).append( "pt " ).append( "double".equals( b.getStyle() ) ? "double" : "solid" ).append( ";padding:" ).append( b.getSpace() ).append( "pt;" );
		}
		Object shade = a.getAttribute( ElementUtil.PARA_SHADING );
		// Only six hex digits make a background, so any other value writes nothing.
		if( shade instanceof String && ( (String)shade ).matches( "[0-9A-Fa-f]{6}" ) ) css.append( "background:#" ).append( shade ).append( ';' );
		if( css.length() > 0 ) this.buf.append( " style=\"" ).append( css ).append( '"' );
		this.buf.append( '>' );
		// Marks where the content starts, so an empty paragraph can be detected below.
		int mark = this.buf.length();
		// With no list definition found, the label is asked for in the "bullet" format.
		if( list != null ) this.buf.append( ListUtil.nextLabel( this.listCounters, list.getListId(), level, info == null ? "bullet" : info.getFormat( level ) ) ).append( "&emsp;" );
		for( int i = 0; i < p.getElementCount(); i++ ) {
			Element c = p.getElement( i );
			// Non-leaf children and leaves marked as field code are skipped.
			if( !c.isLeaf() || Boolean.TRUE.equals( c.getAttribute( WordML.FIELD_CODE ) ) ) continue;
			if( c.getTag() == XML.Tag.PICTURE ) picture( c.getAttributes() );
			else if( c.getTag() == XML.Tag.RUN || c.getTag() == XML.Tag.BREAK ) run( c );
		}
		// A paragraph with no label and no content gets a non-breaking space, so the empty line
		// still shows.
		if( this.buf.length() == mark ) this.buf.append( "&nbsp;" );
		this.buf.append( "</" ).append( tag ).append( ">\n" );
	}

	private void run( Element r )
	{
		StringBuilder text = new StringBuilder();
		String s = r.getText();
		for( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt( i );
			// Paragraph and row marks and every control character except tab and line break are
			// dropped.
			if( c == XMLDocument.PARAGRAPH_MARK || c == XMLDocument.ROW_MARK || c < ' ' && c != '\t' && c != XMLDocument.LINE_BREAK ) continue;
			if( c == XMLDocument.LINE_BREAK ) text.append( "<br>" );
			else if( c == '\t' ) text.append( "&emsp;" );
			else if( c == '&' ) text.append( "&amp;" );
			else if( c == '<' ) text.append( "&lt;" );
			else if( c == '>' ) text.append( "&gt;" );
			else if( c != XMLDocument.OBJECT_CHAR ) text.append( c );
		}
		// A run with nothing visible writes no tags at all.
		if( text.length() == 0 ) return;
		AttributeSnapshot a = r.getAttributes();
		StringBuilder css = new StringBuilder();
		String font = ElementUtil.getFontName( a );
		// Quotes are stripped so a font name cannot end the font-family string or the style
		// attribute.
		if( font != null ) css.append( "font-family:'" ).append( font.replace( "'", "" ).replace( "\"", "" ) ).append( "';" );
		// Size is in half-points: 24 becomes 12.0pt.
		if( a.getAttribute( ElementUtil.FONT_SIZE ) != null ) css.append( "font-size:" ).append( ElementUtil.getFontSize( a ) / 2f ).append( "pt;" );
		Object color = a.getAttribute( ElementUtil.RUN_COLOR );
		if( color instanceof String && ( (String)color ).matches( "[0-9A-Fa-f]{6}" ) ) css.append( "color:#" ).append( color ).append( ';' );
		// Tags open in this order and close in reverse, so they nest properly; a null entry means
		// that tag is left out.
		String[] tags = { ElementUtil.isBold( a ) ? "b" : null, ElementUtil.isItalic( a ) ? "i" : null, ElementUtil.isUnderline( a ) ? "u" : null,
				ElementUtil.isStrikethrough( a ) ? "s" : null, css.length() > 0 ? "span" : null };
		for( String t : tags ) {
			if( t == null ) continue;
			this.buf.append( '<' ).append( t );
			// Comparing by identity works here because both sides are the same string literal,
			// which Java interns.
			if( t == "span" ) this.buf.append( " style=\"" ).append( css ).append( '"' );
			this.buf.append( '>' );
		}
		this.buf.append( text );
		for( int i = tags.length - 1; i >= 0; i-- ) {
			if( tags[i] != null ) this.buf.append( "</" ).append( tags[i] ).append( '>' );
		}
	}

	private void picture( AttributeSnapshot a )
	{
		Object data = a.getAttribute( "w:binData" );
		// The decoded bytes only decide whether there is a picture and what type it is; the
		// attribute value itself goes into the URL after base64.
		byte[] bytes = BlipStore.bytes( data );
		if( bytes == null ) return;
		this.buf.append( "<img src=\"data:image/" ).append( imageType( bytes ) ).append( ";base64," ).append( data ).append( '"' );
		Object style = a.getAttribute( "v:shape.style" );
		Matcher m = SIZE.matcher( style instanceof String ? (String)style : "" );
		while( m.find() ) this.buf.append( ' ' ).append( m.group( 1 ) ).append( "=\"" ).append( Math.round( Double.parseDouble( m.group( 2 ) ) / 0.75 ) ).append( '"' );
		this.buf.append( '>' );
	}

	/** The image type of picture data, by its signature. */
	static String imageType( byte[] b )
	{
		// Data with none of these signatures is labelled jpeg.
		if( b.length > 3 && b[0] == (byte)0x89 && b[1] == 'P' ) return "png";
		if( b.length > 2 && b[0] == 'G' && b[1] == 'I' ) return "gif";
		if( b.length > 2 && b[0] == 'B' && b[1] == 'M' ) return "bmp";
		return "jpeg";
	}

	private void escape( String s )
	{
		// The ampersand is replaced first so the entities written for < and > are not escaped
		// again.
		this.buf.append( s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ) );
	}
}
