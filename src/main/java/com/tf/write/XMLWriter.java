/*
 * Serializes an XMLDocument into one in-memory buffer, then hands the whole text to the writer in
 * a single write. In XML mode writeXml walks document info, settings, lists, styles and then each
 * body section. Sections, tables and paragraphs recurse through writeBlocks, and property groups
 * go through paragraphProperties, runProperties and props. Each group records a buffer mark and
 * calls wrap, so an empty group leaves no element behind. Text mode instead walks the element tree
 * and keeps only paragraph run text. Every attribute value and text passes through escape.
 */
package com.tf.write;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import com.tf.drawing.Shape;
import com.tf.write.model.AttributeKeys;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.BorderSpec;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.LineBreakRule;
import com.tf.write.model.ListFormat;
import com.tf.write.model.ListInfo;
import com.tf.write.model.Style;
import com.tf.write.model.StyleKeys;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.WordML;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.FieldConstants;
import com.tf.write.viewer.ui.control.ruler.RulerTabStop;

/**
 * Writes a document in the native XML format (WordprocessingML-2003 style: document
 * information, settings, lists, styles, then the body's sections with their blocks and section
 * properties), or as plain text with one line per paragraph. Used for saving, auto-save and
 * attachments; the writer given is flushed and closed when the document has been written.
 */
public class XMLWriter
{
	/**
	 * Declares the w, wx, v, o and aml prefixes on the root element, so that all prefixed elements
	 * and attributes written below resolve.
	 */
	private static final String NAMESPACES = " xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
			+ " xmlns:wx=\"http://schemas.microsoft.com/office/word/2003/auxHint\" xmlns:v=\"urn:schemas-microsoft-com:vml\""
			+ " xmlns:o=\"urn:schemas-microsoft-com:office:office\" xmlns:aml=\"http://schemas.microsoft.com/aml/2001/core\"";

	/** Property elements written by hand, not as plain properties. */
	private static final java.util.Set<String> MANUAL = new java.util.HashSet<String>( java.util.Arrays.asList( "w:ind", "w:u",
			"w:listPr", "w:tcW", "w:tblInd", "w:cols", "w:br", "w:fldCharType", "w:binData", "w:basedOn", "w:next", "w:rPr",
			"w:hdr", "w:ftr", "w:tblGrid" ) );

	/**
	 * Only written to, and closed by write() whether or not the write succeeds.
	 */
	private final Writer out;
	private final XMLDocument doc;
	private final boolean text;
	/**
	 * The whole output is built here before any of it reaches the writer. wrap and writePicture
	 * insert at earlier offsets, so the buffer must not be streamed out piece by piece.
	 */
	private final StringBuilder buf = new StringBuilder();
	/**
	 * Set before any output is built, so flush() does not write the document a second time, even
	 * after a failed write().
	 */
	private boolean written;

	private XMLWriter( Writer out, XMLDocument doc, boolean text )
	{
		this.out = out;
		this.doc = doc;
		this.text = text;
	}

	/** A writer of {@code doc} in the native XML format. */
	public static XMLWriter create( Writer out, XMLDocument doc )
	{
		return new XMLWriter( out, doc, false );
	}

	public static XMLWriter createXmlWriter( Writer out, XMLDocument doc )
	{
		return create( out, doc );
	}

	/** A writer of {@code doc}'s main text as plain text, one line per paragraph. */
	public static XMLWriter createTextWriter( Writer out, XMLDocument doc )
	{
		return new XMLWriter( out, doc, true );
	}

	/** Writes the document, then flushes and closes the writer. */
	public void write() throws IOException
	{
		this.written = true;
		// Reset so that a second call to write() starts again from empty rather than appending to
		// the earlier text.
		this.buf.setLength( 0 );
		if( this.text ) writeText( this.doc.getRootElement() );
		else writeXml();
		// One write and one flush of the complete text. The finally block closes the writer even
		// if either of them throws.
		try {
			this.out.write( this.buf.toString() );
			this.out.flush();
		}
		finally {
			this.out.close();
		}
	}

	/** Writes the document if that has not been done yet (else flushes the writer). */
	public void flush() throws IOException
	{
		// The first call does the full write, which also closes the writer. Later calls only
		// forward flush to that writer.
		if( !this.written ) write();
		else this.out.flush();
	}

	// ------------------------------------------------------------------ plain text

	private void writeText( Element e )
	{
		XML.Tag tag = e.getTag();
		// These subtrees are not main text, so none of their paragraphs reach the plain-text
		// output.
		if( tag == XML.Tag.SECTION_PROPERTIES || tag == XML.Tag.FOOTNOTE || tag == XML.Tag.ENDNOTE || tag == XML.Tag.COMMENT || tag == XML.Tag.TEXT_BOX ) return;
		if( tag == XML.Tag.PARAGRAPH ) {
			for( int i = 0; i < e.getElementCount(); i++ ) {
				Element c = e.getElement( i );
				// Field-code runs and field characters are left out, so only the text a field
				// shows is kept.
				if( c.getTag() == XML.Tag.RUN && !Boolean.TRUE.equals( c.getAttribute( WordML.FIELD_CODE ) ) && !ElementUtil.isField( c.getAttributes() ) ) {
					String s = c.getText();
					// A run ending in the paragraph's "\n" mark loses that character, because the
					// platform line separator written after the loop takes its place.
					this.buf.append( s.endsWith( "\n" ) ? s.substring( 0, s.length() - 1 ) : s );
				}
			}
			this.buf.append( System.lineSeparator() );
			return;
		}
		// Sections, tables, rows and cells are walked depth first, so cell paragraphs come out in
		// document order, one line each.
		for( int i = 0; i < e.getElementCount(); i++ ) writeText( e.getElement( i ) );
	}

	// ------------------------------------------------------------------ XML

	private void writeXml()
	{
		String encoding = "UTF-8";
		// Declares the writer's actual charset instead of UTF-8 when one is known.
		// Charset.forName(...).name() turns a name such as "UTF8" into its canonical form "UTF-8".
		if( this.out instanceof OutputStreamWriter ) encoding = Charset.forName( ( (OutputStreamWriter)this.out ).getEncoding() ).name();
		this.buf.append( "<?xml version=\"1.0\" encoding=\"" ).append( encoding ).append( "\" standalone=\"yes\"?>\n" );
		this.buf.append( "<w:wordDocument" ).append( NAMESPACES ).append( ">" );
		writeInfo( this.doc.getDocumentInfo() );
		AttributeSnapshot settings = this.doc.getDocumentSettings();
		// Everything written from here up to wrap becomes the content of w:docPr, which is dropped
		// entirely if the settings produce nothing.
		int mark = this.buf.length();
		props( settings, null );
		// The line-break rules are objects rather than plain values, so they are written by hand.
		// The key itself is the element name, with w:lang and either the no-line-start or the
		// no-line-end characters.
		for( Object key : new Object[] { ElementUtil.NO_LINE_START, ElementUtil.NO_LINE_END } ) {
			Object v = settings.getAttribute( key );
			if( v instanceof LineBreakRule ) {
				LineBreakRule r = (LineBreakRule)v;
				// Depends on the key's toString() being a usable element name.
				this.buf.append( '<' ).append( key );
				attr( "w:lang", r.getLanguage() );
				attr( "w:val", key == ElementUtil.NO_LINE_START ? r.getNoLineStartChars() : r.getNoLineEndChars() );
				this.buf.append( "/>" );
			}
		}
		wrap( mark, "w:docPr" );
		StyleSheet styles = this.doc.getStyleSheet();
		writeLists( styles );
		writeStyles( styles );
		this.buf.append( "<w:body>" );
		Element body = this.doc.getRootElement();
		// Each direct child of the root is treated as a section.
		for( int i = 0; i < body.getElementCount(); i++ ) writeSection( body.getElement( i ) );
		this.buf.append( "</w:body></w:wordDocument>" );
	}

	/** Wraps what was written since {@code mark} in element {@code name}, or nothing when empty. */
	private void wrap( int mark, String name )
	{
		// No content since the mark means no element at all, so an empty group never becomes an
		// empty tag pair.
		if( this.buf.length() == mark ) return;
		// Inserts the open tag at the mark and appends the close tag. For example, with "<w:b/>"
		// written after the mark, the buffer ends in "<w:rPr><w:b/></w:rPr>".
		this.buf.insert( mark, "<" + name + ">" ).append( "</" ).append( name ).append( '>' );
	}

	private void writeInfo( AttributeSnapshot info )
	{
		int mark = this.buf.length();
		for( Object key : info.getAttributeNames() ) {
			Object v = info.getAttribute( key );
			// The file's path is the open file's, not the document's: it is not saved.
			if( !( key instanceof String ) || key.equals( FieldConstants.INFO_FILE_PATH ) || !( v instanceof String || v instanceof Integer || v instanceof Boolean ) ) continue;
			// Only String keys with String, Integer or Boolean values get this far. A value 3 is
			// written as wx:type="int" with text 3, and true as wx:type="bool" with text true.
			this.buf.append( "<wx:prop" );
			attr( "wx:name", (String)key );
			if( !( v instanceof String ) ) attr( "wx:type", v instanceof Integer ? "int" : "bool" );
			this.buf.append( '>' );
			escape( v.toString() );
			this.buf.append( "</wx:prop>" );
		}
		wrap( mark, "wx:docInfo" );
	}

	private void writeLists( StyleSheet styles )
	{
		int mark = this.buf.length();
		for( Style s : styles.getStyleList() ) {
			Object v = s.getAttributes().getAttribute( ElementUtil.LIST_INFO );
			// Only styles that carry a ListInfo become list definitions. writeStyles skips exactly
			// these styles.
			if( !( v instanceof ListInfo ) ) continue;
			ListInfo l = (ListInfo)v;
			// The same id serves as w:listDefId, as w:ilfo and as w:ilst. Each list is written as
			// its own definition plus one instance pointing at it, and paragraphs refer to the
			// instance through w:ilfo.
			String id = String.valueOf( l.getListId() );
			this.buf.append( "<w:listDef" );
			attr( "w:listDefId", id );
			this.buf.append( '>' );
			// One w:lvl per level, with its number format and its left and hanging indent.
			for( int i = 0; i < l.getLevelCount(); i++ ) {
				this.buf.append( "<w:lvl" );
				attr( "w:ilvl", String.valueOf( i ) );
				this.buf.append( "><w:numFmt" );
				attr( "w:val", l.getFormat( i ) );
				this.buf.append( "/><w:pPr><w:ind" );
				attr( "w:left", String.valueOf( l.getLeft( i ) ) );
				attr( "w:hanging", String.valueOf( l.getHanging( i ) ) );
				this.buf.append( "/></w:pPr></w:lvl>" );
			}
			this.buf.append( "</w:listDef><w:list" );
			attr( "w:ilfo", id );
			this.buf.append( "><w:ilst" );
			attr( "w:val", id );
			this.buf.append( "/></w:list>" );
		}
		wrap( mark, "w:lists" );
	}

	private void writeStyles( StyleSheet styles )
	{
		Object dp = styles.getDefaultParagraphStyle();
		Object dc = styles.getDefaultCharacterStyle();
		this.buf.append( "<w:styles>" );
		for( Style s : styles.getStyleList() ) {
			AttributeSnapshot a = s.getAttributes();
			if( a.getAttribute( ElementUtil.LIST_INFO ) != null ) continue;
			this.buf.append( "<w:style" );
			attr( "w:type", WordML.styleType( s.getType() ) );
			attr( "w:styleId", (String)s.getStyleId() );
			// Compared by identity with the sheet's default paragraph and character styles, so at
			// most those two styles are marked as default.
			if( s == dp || s == dc ) attr( "w:default", "on" );
			this.buf.append( "><w:name" );
			attr( "w:val", s.getName() );
			this.buf.append( "/>" );
			// The key's toString() is used as the element name. It is written only when the value
			// is a String.
			for( Object key : new Object[] { StyleKeys.BASED_ON, StyleKeys.NEXT } ) {
				if( a.getAttribute( key ) instanceof String ) {
					this.buf.append( '<' ).append( key );
					attr( "w:val", (String)a.getAttribute( key ) );
					this.buf.append( "/>" );
				}
			}
			// A style's attributes are split in two. The non-run properties go into w:pPr with no
			// w:pStyle, and the run properties into w:rPr with no w:rStyle, so no property is
			// written twice.
			paragraphProperties( a, Boolean.FALSE, null );
			runProperties( a, Boolean.TRUE );
			this.buf.append( "</w:style>" );
		}
		this.buf.append( "</w:styles>" );
	}

	private void writeSection( Element section )
	{
		this.buf.append( "<wx:sect>" );
		Element props = null;
		for( int i = 0; i < section.getElementCount(); i++ ) {
			Element b = section.getElement( i );
			// The section-properties child is held back and written after the blocks, inside
			// w:sectPr, because headers and footers live there.
			if( b.getTag() == XML.Tag.SECTION_PROPERTIES ) props = b;
			else writeBlock( b );
		}
		AttributeSnapshot a = section.getAttributes();
		// The content of w:sectPr starts here: plain properties, columns, then headers and
		// footers. If all are absent, wrap leaves nothing.
		int mark = this.buf.length();
		props( a, null );
		int[] widths = ElementUtil.getColumnWidths( a );
		// w:cols is written by hand because it can hold one w:col per column width as well as its
		// attributes.
		if( a.getAttribute( ElementUtil.COLUMN_COUNT ) != null || a.getAttribute( ElementUtil.COLUMN_GAP ) != null || widths != null ) {
			this.buf.append( "<w:cols" );
			for( Object key : a.getAttributeNames() ) {
				// Only keys of the form "w:cols.x" become attributes, written as w:x with
				// WordML.format of the value.
				if( "w:cols".equals( WordML.elementOf( key ) ) && WordML.attributeOf( key ) != null ) attr( "w:" + WordML.attributeOf( key ), WordML.format( key, a.getAttribute( key ) ) );
			}
			this.buf.append( '>' );
			if( widths != null ) for( int w : widths ) this.buf.append( "<w:col w:w=\"" ).append( w ).append( "\"/>" );
			this.buf.append( "</w:cols>" );
		}
		for( int i = 0; props != null && i < props.getElementCount(); i++ ) {
			Element story = props.getElement( i );
			boolean header = story.getTag() == XML.Tag.HEADER;
			if( !header && story.getTag() != XML.Tag.FOOTER ) continue;
			String name = header ? "w:hdr" : "w:ftr";
			int type = header ? ElementUtil.getHeaderType( story.getAttributes() ) : ElementUtil.getFooterType( story.getAttributes() );
			this.buf.append( '<' ).append( name );
			// Type 2 is written as "first" and 3 as "even". Every other value, including an
			// unknown one, is written as "odd".
			attr( "w:type", type == 2 ? "first" : type == 3 ? "even" : "odd" );
			this.buf.append( '>' );
			writeBlocks( story );
			this.buf.append( "</" ).append( name ).append( '>' );
		}
		wrap( mark, "w:sectPr" );
		this.buf.append( "</wx:sect>" );
	}

	private void writeBlocks( Element container )
	{
		for( int i = 0; i < container.getElementCount(); i++ ) writeBlock( container.getElement( i ) );
	}

	private void writeBlock( Element b )
	{
		if( b.getTag() == XML.Tag.PARAGRAPH ) writeParagraph( b );
		else if( b.getTag() == XML.Tag.TABLE ) writeTable( b );
	}

	private void writeTable( Element t )
	{
		AttributeSnapshot a = t.getAttributes();
		this.buf.append( "<w:tbl>" );
		int mark = this.buf.length();
		// w:tblPr content is the style, the indent, then the plain properties, in that order, and
		// wrap drops it when all three are empty.
		style( "w:tblStyle", a );
		width( "w:tblInd", a.getAttribute( ElementUtil.TABLE_INDENT ) );
		props( a, null );
		wrap( mark, "w:tblPr" );
		// The grid is written only when it is stored as an int[]. Each entry becomes one w:gridCol
		// width.
		if( a.getAttribute( WordML.TABLE_GRID ) instanceof int[] ) {
			this.buf.append( "<w:tblGrid>" );
			for( int w : (int[])a.getAttribute( WordML.TABLE_GRID ) ) this.buf.append( "<w:gridCol w:w=\"" ).append( w ).append( "\"/>" );
			this.buf.append( "</w:tblGrid>" );
		}
		for( int r = 0; r < t.getElementCount(); r++ ) {
			Element row = t.getElement( r );
			this.buf.append( "<w:tr>" );
			mark = this.buf.length();
			props( row.getAttributes(), null );
			wrap( mark, "w:trPr" );
			for( int c = 0; c < row.getElementCount(); c++ ) {
				Element cell = row.getElement( c );
				// Row children other than cells produce no output.
				if( cell.getTag() != XML.Tag.CELL ) continue;
				this.buf.append( "<w:tc>" );
				mark = this.buf.length();
				// Cell width is written as twips, with w:type="dxa".
				width( "w:tcW", cell.getAttribute( ElementUtil.CELL_WIDTH ) );
				props( cell.getAttributes(), null );
				wrap( mark, "w:tcPr" );
				writeBlocks( cell );
				this.buf.append( "</w:tc>" );
			}
			this.buf.append( "</w:tr>" );
		}
		this.buf.append( "</w:tbl>" );
	}

	private void writeParagraph( Element p )
	{
		int n = p.getElementCount();
		// The last child is taken to be the run holding the paragraph mark. Its final character is
		// removed from its text further down.
		Element markRun = p.getElement( n - 1 );
		Element before = n > 1 ? p.getElement( n - 2 ) : null;
		// A mark in a run of its own whose formatting the reader could not tell is written as w:pPr/w:rPr.
		boolean alone = markRun.getEndOffset() - markRun.getStartOffset() == 1;
		// The mark's run properties are written only when the mark stands alone in its run and
		// either has more than one attribute or follows a plain run. Otherwise they are skipped.
		boolean markProps = alone && ( markRun.getAttributes().getAttributeCount() > 1 || plainRun( before ) );
		this.buf.append( "<w:p>" );
		paragraphProperties( p.getAttributes(), null, markProps ? markRun.getAttributes() : null );
		for( int i = 0; i < n; i++ ) {
			Element c = p.getElement( i );
			XML.Tag tag = c.getTag();
			AttributeSnapshot a = c.getAttributes();
			// Bookmarks are written as empty elements with an id and a name, and never inside a
			// run.
			if( tag == XML.Tag.BOOKMARK_START || tag == XML.Tag.BOOKMARK_END ) {
				this.buf.append( '<' ).append( tag.getTagName() );
				attr( "w:id", (String)a.getAttribute( AttributeKeys.ID ) );
				attr( "w:name", (String)a.getAttribute( AttributeKeys.NAME ) );
				this.buf.append( "/>" );
				continue;
			}
			// A non-leaf child is a note, comment or text box. Its blocks are written inside a
			// run-level element of its own tag name.
			if( !c.isLeaf() ) {
				// Notes, comments and text boxes without a picture sit in a run of their own; a picture's text box is inside its shape.
				if( tag == XML.Tag.TEXT_BOX && Shape.of( p.getElement( i - 1 ) ) != null ) continue;
				// For example, a footnote becomes
				// "<w:r><w:footnote>...blocks...</w:footnote></w:r>".
				this.buf.append( "<w:r><" ).append( tag.getTagName() ).append( '>' );
				writeBlocks( c );
				this.buf.append( "</" ).append( tag.getTagName() ).append( "></w:r>" );
				continue;
			}
			String s = c.getText();
			// Removes the paragraph mark from the last run, so "Hi\n" is written as "Hi".
			if( i == n - 1 ) s = s.substring( 0, s.length() - 1 );
			// Runs left empty, such as the mark's own run, produce no w:r.
			if( s.length() == 0 ) continue;
			this.buf.append( "<w:r>" );
			runProperties( a, null );
			// Exactly one content form is written per run: a field character, a break, a picture,
			// field-code text or plain text.
			if( ElementUtil.isField( a ) ) {
				this.buf.append( "<w:fldChar" );
				attr( "w:fldCharType", (String)a.getAttribute( ElementUtil.FIELD_CHAR_TYPE ) );
				this.buf.append( "/>" );
			}
			else if( tag == XML.Tag.BREAK ) {
				this.buf.append( "<w:br" );
				attr( "w:type", (String)a.getAttribute( ElementUtil.BREAK_TYPE ) );
				this.buf.append( "/>" );
			}
			else if( tag == XML.Tag.PICTURE ) writePicture( a, new Shape( c ).getTextBox() );
			else if( Boolean.TRUE.equals( a.getAttribute( WordML.FIELD_CODE ) ) ) {
				this.buf.append( "<w:instrText>" );
				escape( s );
				this.buf.append( "</w:instrText>" );
			}
			else runText( s );
			this.buf.append( "</w:r>" );
		}
		this.buf.append( "</w:p>" );
	}

	private static boolean plainRun( Element e )
	{
		// A plain run is a text leaf that is not field code.
		return e != null && e.isLeaf() && e.getTag() == XML.Tag.RUN && !Boolean.TRUE.equals( e.getAttribute( WordML.FIELD_CODE ) );
	}

	/** A run's text: tabs and breaks as their elements, the rest in {@code w:t}. */
	private void runText( String s )
	{
		int from = 0;
		// Goes one past the end so that i == s.length() flushes the last stretch of text. For
		// "a\tb" the output is <w:t>a</w:t><w:tab/><w:t>b</w:t>.
		for( int i = 0; i <= s.length(); i++ ) {
			// The 0 at the end matches no special character, so only the length test ends the
			// final stretch.
			char c = i < s.length() ? s.charAt( i ) : 0;
			String special = c == '\t' ? "<w:tab/>" : c == XMLDocument.LINE_BREAK ? "<w:br/>" : c == XMLDocument.PAGE_BREAK ? "<w:br w:type=\"page\"/>"
					: c == XMLDocument.COLUMN_BREAK ? "<w:br w:type=\"column\"/>" : null;
			if( special != null || i == s.length() ) {
				if( i > from ) {
					this.buf.append( "<w:t>" );
					escape( s.substring( from, i ) );
					this.buf.append( "</w:t>" );
				}
				if( special != null ) this.buf.append( special );
				// The special character itself is skipped, and the next stretch of text starts
				// after it.
				from = i + 1;
			}
		}
	}

	private void writePicture( AttributeSnapshot a, Element textBox )
	{
		this.buf.append( "<w:pict>" );
		// The image bytes are appended exactly as stored, without escaping.
		if( a.getAttribute( "w:binData" ) != null ) {
			this.buf.append( "<w:binData" );
			attr( "w:name", (String)a.getAttribute( "w:binData.name" ) );
			this.buf.append( '>' ).append( a.getAttribute( "w:binData" ) ).append( "</w:binData>" );
		}
		this.buf.append( "<v:shape" );
		vml( a, "v:shape" );
		this.buf.append( '>' );
		int mark = this.buf.length();
		// Writes the v:imagedata attributes first and then inserts the open tag before them. If no
		// attributes were written, no element is added at all.
		vml( a, "v:imagedata" );
		// A shape without an image (a text box) has no v:imagedata, which would make it a picture.
		if( this.buf.length() > mark ) this.buf.insert( mark, "<v:imagedata" ).append( "/>" );
		// The text box's blocks are written inside the shape, which is why writeParagraph skips a
		// text box that follows a picture.
		if( textBox != null ) {
			this.buf.append( "<v:textbox><w:txbxContent>" );
			writeBlocks( textBox );
			this.buf.append( "</w:txbxContent></v:textbox>" );
		}
		this.buf.append( "</v:shape></w:pict>" );
	}

	/** The attributes of a VML element, kept as {@code "v:e.a"} keys; VML attributes have no prefix. */
	private void vml( AttributeSnapshot a, String element )
	{
		for( Object key : a.getAttributeNames() ) {
			// Only keys whose element matches are written, as unprefixed VML attributes.
			if( element.equals( WordML.elementOf( key ) ) && WordML.attributeOf( key ) != null ) attr( WordML.attributeOf( key ), WordML.format( key, a.getAttribute( key ) ) );
		}
	}

	// ------------------------------------------------------------------ properties

	/**
	 * {@code w:pPr} of paragraph (or style) attributes: style, plain properties (with
	 * {@code runKeys} FALSE only those that are not run properties), tab stops, indents, list and
	 * the mark's run properties.
	 */
	private void paragraphProperties( AttributeSnapshot a, Boolean runKeys, AttributeSnapshot mark )
	{
		int start = this.buf.length();
		// Only paragraphs (runKeys null) get w:pStyle. A style's w:pPr never refers to a style.
		if( runKeys == null ) style( "w:pStyle", a );
		props( a, runKeys );
		Object tabs = a.getAttribute( ElementUtil.TAB_STOPS );
		// An empty int[] writes no w:tabs at all.
		if( tabs instanceof int[] && ( (int[])tabs ).length > 0 ) {
			// The stops set in the program are left aligned, without leader (see RulerModel).
			this.buf.append( "<w:tabs>" );
			for( int t : (int[])tabs ) this.buf.append( "<w:tab w:val=\"left\" w:pos=\"" ).append( t ).append( "\"/>" );
			this.buf.append( "</w:tabs>" );
		}
		else if( tabs instanceof RulerTabStop[] ) {
			this.buf.append( "<w:tabs>" );
			for( RulerTabStop t : (RulerTabStop[])tabs ) {
				// A leader of 0 writes no w:leader. For example, a center stop with no leader at
				// 720 gives <w:tab w:val="center" w:pos="720"/>, assuming kindNames gives
				// "center".
				this.buf.append( "<w:tab w:val=\"" ).append( RulerTabStop.kindNames[t.getKind()] ).append( t.getLeader() == 0 ? "" : "\" w:leader=\"" + RulerTabStop.leaderNames[t.getLeader()] )
						.append( "\" w:pos=\"" ).append( t.getPosition() ).append( "\"/>" );
			}
			this.buf.append( "</w:tabs>" );
		}
		Object left = a.getAttribute( ElementUtil.INDENT_LEFT );
		Object right = a.getAttribute( ElementUtil.INDENT_RIGHT );
		Object first = a.getAttribute( ElementUtil.INDENT_FIRST_LINE );
		if( left != null || right != null || first != null ) {
			this.buf.append( "<w:ind" );
			if( left != null ) attr( "w:left", left.toString() );
			if( right != null ) attr( "w:right", right.toString() );
			// A negative first-line indent means hanging. For example, -360 is written as
			// w:hanging="360" and 360 as w:first-line="360".
			if( first instanceof Integer ) {
				int f = ( (Integer)first ).intValue();
				attr( f < 0 ? "w:hanging" : "w:first-line", String.valueOf( Math.abs( f ) ) );
			}
			this.buf.append( "/>" );
		}
		// This refers to the list instance (w:ilfo) that writeLists wrote for the list's id,
		// together with the level.
		Object list = a.getAttribute( ElementUtil.LIST_FORMAT );
		if( list instanceof ListFormat ) {
			ListFormat f = (ListFormat)list;
			this.buf.append( "<w:listPr><w:ilvl w:val=\"" ).append( f.getLevel() ).append( "\"/><w:ilfo w:val=\"" ).append( f.getListId() ).append( "\"/></w:listPr>" );
		}
		// The mark's run properties go last inside w:pPr, and w:pStyle is allowed in them because
		// runKeys is null.
		if( mark != null ) {
			this.buf.append( "<w:rPr>" );
			runContent( mark, null );
			this.buf.append( "</w:rPr>" );
		}
		// For a paragraph with none of these properties, no w:pPr is written.
		wrap( start, "w:pPr" );
	}

	/** {@code w:rPr} of run (or style) attributes; with {@code runKeys} TRUE only run properties. */
	private void runProperties( AttributeSnapshot a, Boolean runKeys )
	{
		int start = this.buf.length();
		runContent( a, runKeys );
		wrap( start, "w:rPr" );
	}

	private void runContent( AttributeSnapshot a, Boolean runKeys )
	{
		// Only runs (runKeys null) get w:rStyle. A style's w:rPr never names a style.
		if( runKeys == null ) style( "w:rStyle", a );
		// A paragraph border (Table to Text puts one on the tabs it inserts) is not a run property.
		AttributeMap run = new AttributeMap( a );
		// The copy keeps the removal from touching the element's own attributes.
		run.removeAttribute( ElementUtil.PARA_BORDER );
		props( run, runKeys );
		Object u = a.getAttribute( ElementUtil.RUN_UNDERLINE );
		if( u != null ) {
			this.buf.append( "<w:u" );
			// TRUE is written as "single" and FALSE as "none". Any other value is written as its
			// string, such as "double".
			attr( "w:val", Boolean.TRUE.equals( u ) ? "single" : Boolean.FALSE.equals( u ) ? "none" : u.toString() );
			this.buf.append( "/>" );
		}
	}

	private void style( String name, AttributeSnapshot a )
	{
		Object id = ElementUtil.getStyleId( a );
		// A style id that is not a String is not written.
		if( id instanceof String ) {
			this.buf.append( '<' ).append( name );
			attr( "w:val", (String)id );
			this.buf.append( "/>" );
		}
	}

	private void width( String name, Object twips )
	{
		// Written only for numeric values, for example 1440 gives w:w="1440" w:type="dxa".
		if( twips instanceof Number ) this.buf.append( '<' ).append( name ).append( " w:w=\"" ).append( twips ).append( "\" w:type=\"dxa\"/>" );
	}

	/**
	 * The plain properties of {@code a}: {@code "E"} as {@code <E w:val/>} (an element alone when
	 * true), {@code "E.a"} as attribute {@code a} of {@code <E>}. With {@code runKeys} set (for
	 * styles), only those that are (TRUE) or are not (FALSE) run properties.
	 */
	private void props( AttributeSnapshot a, Boolean runKeys )
	{
		// Collects the attributes of each element in first-seen order. For example,
		// "w:spacing.before" and "w:spacing.after" end up in a single <w:spacing w:before=".."
		// w:after=".."/>.
		Map<String, StringBuilder> elements = new LinkedHashMap<String, StringBuilder>();
		for( Object key : a.getAttributeNames() ) {
			String e = WordML.elementOf( key );
			// Elements written by hand elsewhere, and VML keys, are skipped here so they are not
			// written twice.
			if( e == null || MANUAL.contains( e ) || e.startsWith( "v:" ) ) continue;
			// Used for styles: TRUE keeps only run properties, FALSE only the others.
			if( runKeys != null && WordML.isRunProperty( e ) != runKeys.booleanValue() ) continue;
			Object v = a.getAttribute( key );
			// No fill ("auto") is no shading: no w:shd.
			if( ElementUtil.PARA_SHADING.equals( key ) && "auto".equals( v ) ) continue;
			// A border box goes straight into the buffer, so it comes before all the collected
			// elements. Each of the four sides repeats the same style, width and spacing.
			if( v instanceof BorderSpec ) {
				// A box: the same line on every side.
				BorderSpec b = (BorderSpec)v;
				this.buf.append( '<' ).append( e ).append( '>' );
				for( String side : new String[] { "top", "left", "bottom", "right" } ) {
					this.buf.append( "<w:" ).append( side );
					attr( "w:val", b.getStyle() );
					attr( "w:sz", String.valueOf( b.getWidth() ) );
					attr( "w:space", String.valueOf( b.getSpace() ) );
					this.buf.append( "/>" );
				}
				this.buf.append( "</" ).append( e ).append( '>' );
				continue;
			}
			// A null format means the value has no representation, and the key is dropped.
			String s = WordML.format( key, v );
			if( s == null ) continue;
			StringBuilder sb = elements.get( e );
			// The element is registered before the TRUE check, so a bare flag such as w:b set to
			// TRUE still comes out as <w:b/>.
			if( sb == null ) elements.put( e, sb = new StringBuilder() );
			String attr = WordML.attributeOf( key );
			if( attr == null && Boolean.TRUE.equals( v ) ) continue;
			// The attribute takes the element's prefix. For "w:spacing" the prefix is "w:".
			String prefix = e.substring( 0, e.indexOf( ':' ) + 1 );
			// WordML 2003 names the line spacing rule w:line-rule.
			if( "lineRule".equals( attr ) ) attr = "line-rule";
			// A fill is a clear pattern over the colour: w:val is the pattern, w:fill the colour.
			if( ElementUtil.PARA_SHADING.equals( key ) ) {
				sb.append( " w:val=\"clear\" w:color=\"auto\"" );
				attr = "fill";
			}
			// A key with no attribute part writes its value as val, for example <w:jc
			// w:val="center"/>.
			sb.append( ' ' ).append( prefix ).append( attr == null ? "val" : attr ).append( "=\"" );
			// Reuses escape by writing into the buffer, copying the escaped text into this
			// element's builder, and then cutting the buffer back to the mark.
			int m = this.buf.length();
			escape( s );
			sb.append( this.buf, m, this.buf.length() ).append( '"' );
			this.buf.setLength( m );
		}
		// Each element comes out empty, with its gathered attributes, after any border boxes.
		for( Map.Entry<String, StringBuilder> e : elements.entrySet() ) {
			this.buf.append( '<' ).append( e.getKey() ).append( e.getValue() ).append( "/>" );
		}
	}

	private void attr( String name, String value )
	{
		// A null value leaves the attribute out entirely.
		if( value == null ) return;
		this.buf.append( ' ' ).append( name ).append( "=\"" );
		escape( value );
		this.buf.append( '"' );
	}

	/** Appends {@code s} escaped for XML text and attributes; characters XML cannot hold are left out. */
	private void escape( String s )
	{
		for( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt( i );
			switch( c ) {
				case '&': this.buf.append( "&amp;" ); break;
				case '<': this.buf.append( "&lt;" ); break;
				case '>': this.buf.append( "&gt;" ); break;
				case '"': this.buf.append( "&quot;" ); break;
				// Line ends and tabs are written as character references, so they survive in
				// attribute values, where a reader would normalise them to spaces.
				case '\r': this.buf.append( "&#13;" ); break;
				case '\n': this.buf.append( "&#10;" ); break;
				case '\t': this.buf.append( "&#9;" ); break;
				default:
					// Other control characters below 0x20, 0xFFFE and 0xFFFF are dropped silently,
					// so the written text can be shorter than the document's.
					if( c >= 0x20 && c != 0xFFFE && c != 0xFFFF ) this.buf.append( c );
			}
		}
	}
}
