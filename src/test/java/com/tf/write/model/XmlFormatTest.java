/*
 * Tests of the native XML format: reading, round trips, fragments, plain text and the text writer.
 * read parses UTF-8 bytes with XmlParser into the XmlOutput of a new document, and write
 * serialises a document with XMLWriter. A round trip reads FULL, writes it and compares the reread
 * tree with assertSameTree. It then writes again and requires the same string, so the writer's
 * output is stable. Fragments go in through XmlParser.insertFragment, plain text through
 * ContentHolder.read, and line text through XMLWriter.createTextWriter.
 */
package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

import com.tf.write.XMLWriter;

/**
 * The native XML format: reading, writing, fragments and plain text.
 */
class XmlFormatTest
{
	/** A document with every kind of content the model holds. */
	private static final String FULL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<w:wordDocument xmlns:w=\"urn:w\" xmlns:wx=\"urn:wx\" xmlns:v=\"urn:v\">"
			+ "<wx:docInfo><wx:prop wx:name=\"created\">2024-01-02</wx:prop><wx:prop wx:name=\"stat.pages\" wx:type=\"int\">3</wx:prop></wx:docInfo>"
			+ "<w:docPr><w:zoom w:percent=\"150\"/></w:docPr>"
			+ "<w:lists><w:listDef w:listDefId=\"5\"><w:lvl w:ilvl=\"0\"><w:numFmt w:val=\"bullet\"/><w:pPr><w:ind w:left=\"720\" w:hanging=\"360\"/></w:pPr></w:lvl></w:listDef></w:lists>"
			+ "<w:styles><w:style w:type=\"paragraph\" w:styleId=\"Quote\"><w:name w:val=\"quote\"/><w:basedOn w:val=\"Normal\"/>"
			+ "<w:pPr><w:jc w:val=\"center\"/></w:pPr><w:rPr><w:i/></w:rPr></w:style></w:styles>"
			+ "<w:body><wx:sect>"
			+ "<w:p><w:pPr><w:pStyle w:val=\"Quote\"/><w:jc w:val=\"right\"/><w:spacing w:before=\"120\" w:after=\"240\" w:line=\"360\" w:line-rule=\"exact\"/>"
			+ "<w:ind w:left=\"100\" w:first-line=\"200\"/><w:pBdr><w:top w:val=\"double\" w:sz=\"12\" w:space=\"4\"/></w:pBdr><w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"FFFF00\"/>"
			+ "<w:tabs><w:tab w:val=\"left\" w:pos=\"1440\"/><w:tab w:val=\"left\" w:pos=\"2880\"/></w:tabs></w:pPr>"
			+ "<w:r><w:t>Plain </w:t></w:r><w:r><w:rPr><w:b/><w:u w:val=\"double\"/><w:sz w:val=\"28\"/><w:color w:val=\"FF0000\"/>"
			+ "<w:rFonts w:ascii=\"Arial\"/><w:vertAlign w:val=\"superscript\"/></w:rPr><w:t>bold</w:t><w:tab/><w:t>&amp;tab</w:t></w:r>"
			+ "<w:bookmarkStart w:id=\"0\" w:name=\"here\"/><w:r><w:t>marked</w:t></w:r><w:bookmarkEnd w:id=\"0\"/>"
			+ "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> PAGE </w:instrText></w:r>"
			+ "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>7</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r>"
			+ "<w:r><w:br/></w:r><w:r><w:t>note</w:t></w:r><w:r><w:footnote><w:p><w:r><w:t>The note.</w:t></w:r></w:p></w:footnote></w:r>"
			+ "<w:r><w:br w:type=\"page\"/></w:r></w:p>"
			+ "<w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"5\"/></w:listPr><w:rPr><w:b/></w:rPr></w:pPr><w:r><w:t>item</w:t></w:r></w:p>"
			+ "<w:tbl><w:tblPr><w:tblInd w:w=\"50\"/></w:tblPr><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"3000\"/></w:tblGrid>"
			+ "<w:tr><w:trPr><w:tblHeader/></w:trPr><w:tc><w:tcPr><w:tcW w:w=\"5000\"/><w:gridSpan w:val=\"2\"/><w:vMerge w:val=\"restart\"/><w:shd w:val=\"CCFFCC\"/></w:tcPr><w:p><w:r><w:t>A</w:t></w:r></w:p></w:tc></w:tr>"
			+ "<w:tr><w:tc><w:tcPr><w:gridSpan w:val=\"2\"/><w:vmerge/></w:tcPr><w:p/></w:tc></w:tr></w:tbl>"
			+ "<w:p><w:r><w:pict><w:binData w:name=\"wordml://1.png\">iVBO Rw0K</w:binData><v:shape style=\"width:10pt;height:5pt\"><v:imagedata src=\"wordml://1.png\"/></v:shape></w:pict></w:r></w:p>"
			+ "<w:sectPr><w:hdr w:type=\"odd\"><w:p><w:r><w:t>Head</w:t></w:r></w:p></w:hdr><w:ftr w:type=\"first\"><w:p><w:fldSimple w:instr=\"PAGE\"><w:r><w:t>1</w:t></w:r></w:fldSimple></w:p></w:ftr>"
			+ "<w:pgSz w:w=\"11906\" w:h=\"16838\" w:orient=\"portrait\"/><w:pgMar w:top=\"1440\" w:right=\"1200\" w:bottom=\"1440\" w:left=\"1300\" w:header=\"700\" w:footer=\"710\"/>"
			+ "<w:cols w:num=\"2\" w:space=\"425\"/><w:type w:val=\"next-page\"/></w:sectPr></wx:sect>"
			+ "<wx:sect><w:p><w:r><w:t>Second section</w:t></w:r></w:p><w:sectPr><w:cols w:num=\"1\"><w:col w:w=\"9000\"/></w:cols></w:sectPr></wx:sect>"
			+ "</w:body></w:wordDocument>";

	private static XMLDocument read( String xml ) throws Exception
	{
		XMLDocument doc = new XMLDocument();
		// The output is opened at offset 0 of the new document, and it is flushed after parsing,
		// before the document is handed back.
		XmlOutput out = doc.getOutput( 0 );
		new XmlParser().parse( new ByteArrayInputStream( xml.getBytes( StandardCharsets.UTF_8 ) ), out );
		out.flush();
		return doc;
	}

	private static String write( XMLDocument doc ) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Encoding and decoding both use UTF-8, so characters such as é compare unchanged across a
		// round trip.
		XMLWriter.create( new OutputStreamWriter( bytes, StandardCharsets.UTF_8 ), doc ).write();
		return bytes.toString( StandardCharsets.UTF_8 );
	}

	/**
	 * The comparison recurses over tag, text, attribute names, each attribute value and then the
	 * children in order; values go through Objects.deepEquals so array values such as tab stops or
	 * column widths compare by content.
	 */
	private static void assertSameTree( Element a, Element b )
	{
		assertEquals( a.getTag(), b.getTag() );
		assertEquals( a.getText(), b.getText(), a.toString() );
		assertEquals( a.getAttributes().getAttributeNames(), b.getAttributes().getAttributeNames(), a.toString() );
		for( Object key : a.getAttributes().getAttributeNames() ) {
			assertTrue( Objects.deepEquals( a.getAttributes().copy().getAttribute( key ), b.getAttributes().copy().getAttribute( key ) ), a + " " + key );
		}
		assertEquals( a.getElementCount(), b.getElementCount(), a.toString() );
		for( int i = 0; i < a.getElementCount(); i++ ) assertSameTree( a.getElement( i ), b.getElement( i ) );
	}

	@Test
	void everythingSurvivesARoundTrip() throws Exception
	{
		XMLDocument doc = read( FULL );
		// What was read.
		Element body = doc.getRootElement();
		// The two wx:sect elements become the root's two children, and paragraphs sit one level
		// below them.
		assertEquals( 2, body.getElementCount() );
		Element first = body.getElement( 0 ).getElement( 0 );
		assertEquals( "Quote", first.getStyleId() );
		assertEquals( "right", first.getAttribute( ElementUtil.ALIGNMENT ) );
		assertEquals( 240, first.getAttribute( ElementUtil.SPACING_AFTER ) );
		assertEquals( 200, first.getAttribute( ElementUtil.INDENT_FIRST_LINE ) );
		// The w:pBdr top side maps to a BorderSpec of its w:sz, w:val and w:space.
		assertEquals( new BorderSpec( 12, "double", 4 ), first.getAttribute( ElementUtil.PARA_BORDER ) );
		// Shading's colour is its fill; a cell written before with the colour as w:val keeps it too.
		assertEquals( "FFFF00", first.getAttribute( ElementUtil.PARA_SHADING ) );
		// The two w:tab positions become tab stops in their file order.
		assertArrayEquals( new int[] { 1440, 2880 }, com.tf.write.model.view5.format.ViewFormatUtil.getTabStops( first.getAttribute( ElementUtil.TAB_STOPS ) ) );
		int bold = doc.getText().indexOf( "bold" );
		AttributeSnapshot run = doc.getLeafElement( bold ).getAttributes();
		assertTrue( ElementUtil.isBold( run ) && ElementUtil.isUnderline( run ) );
		// w:sz 28 is stored as 28, not halved.
		assertEquals( 28, run.getAttribute( ElementUtil.FONT_SIZE ) );
		assertEquals( "Arial", ElementUtil.getFontName( run ) );
		// One w:r with w:t, w:tab and w:t becomes a single leaf: the w:tab turns into a tab
		// character and &amp; turns into "&".
		assertEquals( "bold\t&tab", doc.getLeafElement( bold ).getText() );
		assertNotNull( doc.getElement( doc.getText().indexOf( "marked" ), XML.Tag.BOOKMARK_START ) );
		int begin = doc.getText().indexOf( XMLDocument.FIELD_BEGIN );
		assertTrue( ElementUtil.isFieldBegin( doc.getLeafElement( begin ).getAttributes() ) );
		// The 9 characters after FIELD_BEGIN are " PAGE " (6), the separator, "7" and FIELD_END,
		// so instrText and the result both land inside the field as text.
		assertEquals( " PAGE " + XMLDocument.FIELD_SEPARATOR + "7" + XMLDocument.FIELD_END, doc.getText( begin + 1, 9 ) );
		assertNotNull( doc.getFootnote( doc.getText().indexOf( "The note." ) ) );
		assertNotNull( doc.getBreakAt( doc.getText().indexOf( XMLDocument.PAGE_BREAK ) ) );
		Element item = body.getElement( 0 ).getElement( 1 );
		// FULL has no w:list entry, yet ilfo 5 still resolves to w:listDef 5 and its level 0
		// indent of 720.
		assertEquals( new ListFormat( 5, 0 ), ElementUtil.getListFormat( item.getAttributes(), null ) );
		assertEquals( 720, ListUtil.getListInfo( doc.getStyleSheet(), 5 ).getLeft( 0 ) );
		Element cell = doc.getCellAt( doc.getText().indexOf( "A\n" ) );
		// w:gridSpan is kept under its XML name as the number 2, and the cell's w:shd w:val is
		// read as its shading.
		assertEquals( 2, cell.getAttribute( "w:gridSpan" ) );
		assertEquals( "CCFFCC", cell.getAttribute( ElementUtil.PARA_SHADING ) );
		assertEquals( 5000, ElementUtil.getCellWidth( cell.getAttributes() ).getWidth() );
		// A vertical merge is w:vMerge; files written before have w:vmerge.
		assertEquals( "restart", cell.getAttribute( "w:vMerge" ) );
		// The second row's cell carries a lower-case w:vmerge with no value, which reads as
		// Boolean.TRUE under "w:vMerge".
		assertEquals( Boolean.TRUE, doc.getTableAt( doc.getText().indexOf( "A\n" ) ).getElement( 1 ).getElement( 0 ).getAttribute( "w:vMerge" ) );
		AttributeSnapshot section = body.getElement( 0 ).getAttributes();
		// The first section's attributes hold w:pgSz (width 11906) and w:cols (two columns).
		assertEquals( 11906, ElementUtil.getPageLayout( section ).getPageWidth() );
		assertEquals( 2, ElementUtil.getColumnCount( section ) );
		assertEquals( "Head\n", doc.getHeaderElement( 0 ).getText() );
		assertEquals( ContentType.FOOTER, doc.getContentTypeAt( doc.getFooterElement( 0 ).getStartOffset() ) );
		// The second section's single w:col gives a column width of 9000.
		assertEquals( 9000, ElementUtil.getColumnWidths( body.getElement( 1 ).getAttributes() )[0] );
		// The docInfo prop typed int reads as the number 3, not the string.
		assertEquals( 3, doc.getDocumentInfo().getAttribute( ElementUtil.PAGE_COUNT ) );
		assertEquals( 150, ElementUtil.getZoom( doc.getDocumentSettings() ) );
		assertTrue( ElementUtil.isItalic( doc.getStyleSheet().getStyle( "Quote" ).getAttributes() ) );

		// Written and read back: the same tree, text, styles and parts.
		String xml = write( doc );
		// Shading is written back with val clear, color auto and the fill colour, whatever form it
		// was read from.
		assertTrue( xml.contains( "<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"FFFF00\"/>" ), xml );
		assertTrue( xml.contains( "w:line-rule=\"exact\"" ), xml );
		// The value-less merge is written with the capitalised name and no attribute.
		assertTrue( xml.contains( "<w:vMerge/>" ), xml );
		XMLDocument again = read( xml );
		assertSameTree( doc.getRootElement(), again.getRootElement() );
		assertEquals( doc.getText(), again.getText() );
		// Writing the reread document gives the same string again.
		assertEquals( xml, write( again ) );
	}

	@Test
	void aTextBoxWrittenInsideItsShapeReadsAsTheBoxsTextAndSavesCleanly() throws Exception
	{
		XMLDocument doc = read( "<w:wordDocument xmlns:w=\"urn:w\" xmlns:v=\"urn:v\"><w:body><w:p><w:r><w:pict><v:shape type=\"#_x0000_t202\" style=\"position:absolute;width:90pt;height:40pt\">"
				+ "<v:textbox><w:txbxContent><w:p><w:r><w:t>Inside</w:t></w:r></w:p></w:txbxContent></v:textbox></v:shape></w:pict></w:r><w:r><w:t>Body</w:t></w:r></w:p></w:body></w:wordDocument>" );
		// The text box's story is reached through a Shape built on the picture's leaf at offset 0,
		// and its text is just the box's paragraph.
		Element box = new com.tf.drawing.Shape( doc.getLeafElement( 0 ) ).getTextBox();
		assertEquals( "Inside\n", doc.getText( box.getStartOffset(), box.getEndOffset() - box.getStartOffset() ) );
		String xml = write( doc );
		// Written back inside the shape (with no image), with no formatting on the picture's run.
		assertTrue( xml.contains( "<w:r><w:pict><v:shape" ) && xml.contains( "40pt\"><v:textbox><w:txbxContent><w:p><w:r><w:t>Inside</w:t></w:r></w:p></w:txbxContent></v:textbox></v:shape></w:pict></w:r><w:r><w:t>Body" ), xml );
	}

	@Test
	void aListInstanceNumberedLikeAnotherDefinitionUsesItsOwnDefinition() throws Exception
	{
		// The level template takes the number format and the left indent as its two %s slots.
		String lvl = "<w:lvl w:ilvl=\"0\"><w:numFmt w:val=\"%s\"/><w:pPr><w:ind w:left=\"%s\" w:hanging=\"360\"/></w:pPr></w:lvl>";
		XMLDocument doc = read( "<w:wordDocument xmlns:w=\"urn:w\"><w:lists>"
				+ "<w:listDef w:listDefId=\"0\">" + String.format( lvl, "bullet", 720 ) + "</w:listDef>"
				+ "<w:listDef w:listDefId=\"1\">" + String.format( lvl, "decimal", 1440 ) + "</w:listDef>"
				+ "<w:list w:ilfo=\"1\"><w:ilst w:val=\"0\"/></w:list><w:list w:ilfo=\"2\"><w:ilst w:val=\"1\"/></w:list></w:lists>"
				+ "<w:body><w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"1\"/></w:listPr></w:pPr><w:r><w:t>item</w:t></w:r></w:p></w:body></w:wordDocument>" );
		ListInfo item = ListUtil.getListInfo( doc.getStyleSheet(), 1 );
		assertEquals( "bullet", item.getFormat( 0 ) );
		// Format and indent both come from definition 0, the bullet at 720.
		assertEquals( 720, item.getLeft( 0 ) );
		assertEquals( "decimal", ListUtil.getListInfo( doc.getStyleSheet(), 2 ).getFormat( 0 ) );
	}

	@Test
	void editedDocumentRoundTrips() throws Exception
	{
		// The document mixes a bold run (offsets 4 to 7), a 2 by 2 table, a footer of type 1 and
		// an endnote, and it must reread as the same tree.
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "one two\nthree", null );
		AttributeMap bold = new AttributeMap();
		ElementUtil.setBold( bold, true );
		doc.setCharacterAttributes( 4, 3, bold, false );
		doc.insertTable( 8, 2, 2, null );
		doc.addHeaderFooter( 0, XML.Tag.FOOTER, 1 );
		doc.insertNote( 3, XML.Tag.ENDNOTE );
		XMLDocument again = read( write( doc ) );
		assertSameTree( doc.getRootElement(), again.getRootElement() );
	}

	@Test
	void aContinuousSectionStaysContinuousWhenSavedAndOpened() throws Exception
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "one\ntwo", null );
		// The split is made at 4, the start of "two", and the returned element is the new second
		// section.
		Element next = doc.splitSection( 4 );
		AttributeMap a = new AttributeMap();
		a.addAttribute( SectionBreakAction.SECTION_START, "continuous" );
		doc.setSectionAttributes( next.getStartOffset(), 0, a, false );
		XMLDocument again = read( write( doc ) );
		assertEquals( "continuous", again.getRootElement().getElement( 1 ).getAttribute( SectionBreakAction.SECTION_START ) );
		// After the round trip the second section still starts continuously, so the layout needs
		// only one page for both.
		assertEquals( 1, new PageLayout( again ).getPageCount() );
	}

	@Test
	void fragmentOfRunsMergesIntoTheParagraph() throws Exception
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "Hello world", null );
		UndoManager undo = new UndoManager();
		doc.addUndoableEditListener( undo );
		// As the field dialogs build it: no namespace declarations, markers inside the paragraph.
		String fragment = "<w:p><?StartFragment?><w:r><w:fldChar w:fldCharType=\"begin\"></w:fldChar></w:r>"
				+ "<w:r><w:rPr><w:b/></w:rPr><w:instrText> DATE </w:instrText></w:r><w:r><w:fldChar w:fldCharType=\"end\" /></w:r>"
				+ "<w:r><w:t>é</w:t></w:r><?EndFragment?></w:p>";
		// Offset 6 is the start of "world".
		int end = XmlParser.insertFragment( doc, 6, fragment.getBytes( StandardCharsets.UTF_8 ) );
		// The inserted text is FIELD_BEGIN, " DATE ", FIELD_END and "é", 9 characters, so the
		// returned end offset is 6 + 9 = 15.
		String expected = "Hello " + XMLDocument.FIELD_BEGIN + " DATE " + XMLDocument.FIELD_END + "éworld\n";
		assertEquals( expected, doc.getText() );
		assertEquals( 15, end );
		// The runs merge into the existing paragraph rather than adding one.
		assertEquals( 1, doc.getRootElement().getElement( 0 ).getElementCount() );
		// Offset 8 lies in " DATE " (7 to 12), whose run was bold, and offset 13 is the field end.
		assertTrue( ElementUtil.isBold( doc.getLeafElement( 8 ).getAttributes() ) );
		assertTrue( ElementUtil.isFieldEnd( doc.getLeafElement( 13 ).getAttributes() ) );
		// One undoable edit.
		undo.undo();
		assertEquals( "Hello world\n", doc.getText() );
		assertTrue( !undo.canUndo() );
	}

	@Test
	void fragmentOfParagraphsGoesInAsBlocks() throws Exception
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "ab", null );
		// The fragment's paragraphs go in as whole blocks: inserting at 1 splits "ab" into "a" and
		// "b" around X and Y.
		String fragment = "<wx:sect><?StartFragment?><w:p><w:pPr><w:pStyle w:val=\"toc 1\"/></w:pPr><w:r><w:t>X</w:t></w:r></w:p>"
				+ "<w:p><w:r><w:t>Y</w:t></w:r></w:p><?EndFragment?></wx:sect>";
		XmlParser.insertFragment( doc, 1, fragment.getBytes( StandardCharsets.UTF_8 ) );
		assertEquals( "a\nX\nY\nb\n", doc.getText() );
		// The w:pStyle value "toc 1" is kept as the style id as written.
		assertEquals( "toc 1", doc.getParagraphElement( 2 ).getStyleId() );
		// Text then an open paragraph: the text ends a paragraph of its own.
		doc = new XMLDocument();
		doc.insertText( 0, "ab", null );
		// The end marker sits in a paragraph left open, which adds no mark, so only "Z" forms a
		// paragraph and "ab" keeps its own.
		fragment = "<wx:sect><?StartFragment?><w:p><w:r><w:t>Z</w:t></w:r></w:p><w:p><?EndFragment?></w:p></wx:sect>";
		XmlParser.insertFragment( doc, 0, fragment.getBytes( StandardCharsets.UTF_8 ) );
		assertEquals( "Z\nab\n", doc.getText() );
	}

	@Test
	void utf8TextFileReadsAsOneParagraphPerLine() throws Exception
	{
		// CRLF, a lone CR and LF each end a line, and the final LF adds no empty paragraph, so
		// three paragraphs result.
		byte[] file = "Grüße\r\nline\ttwo\rthree\n".getBytes( StandardCharsets.UTF_8 );
		XMLDocument doc = new XMLDocument();
		new ContentHolder()
		{
		}.read( new InputStreamReader( new ByteArrayInputStream( file ), "UTF-8" ), doc, 0 );
		assertEquals( "Grüße\nline\ttwo\nthree\n", doc.getText() );
		assertEquals( 3, doc.getRootElement().getElement( 0 ).getElementCount() );
		// Into existing text: inserted at the offset.
		new ContentHolder()
		{
		}.read( new InputStreamReader( new ByteArrayInputStream( "x\ny".getBytes( StandardCharsets.UTF_8 ) ), "UTF-8" ), doc, 2 );
		assertEquals( "Grx\nyüße\nline\ttwo\nthree\n", doc.getText() );
	}

	@Test
	void malformedXmlIsASaxException()
	{
		// A mismatched end tag fails the full parse with SAXException, while the unclosed fragment
		// fails with ModelException.
		assertThrows( SAXException.class, () -> read( "<w:wordDocument><w:body><w:p></w:body>" ) );
		assertThrows( ModelException.class, () -> XmlParser.insertFragment( new XMLDocument(), 0, "<w:p><w:r>".getBytes( StandardCharsets.UTF_8 ) ) );
	}

	@Test
	void textWriterWritesOneLinePerParagraph() throws Exception
	{
		XMLDocument doc = read( FULL );
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The text writer is driven by flush, and the output is split on the platform line
		// separator, so lines[1] is the list item after the first paragraph and the last line is
		// the second section's text.
		XMLWriter.createTextWriter( new OutputStreamWriter( bytes, StandardCharsets.UTF_8 ), doc ).flush();
		String[] lines = bytes.toString( StandardCharsets.UTF_8 ).split( System.lineSeparator() );
		assertEquals( "item", lines[1] );
		assertEquals( "Second section", lines[lines.length - 1] );
	}
}
