/*
 * Drives the field engine on XMLDocument instances built from plain text. Each test inserts fields
 * with an instruction and either a placeholder or a computed result, then updates, locks, unlinks,
 * navigates or reads them back through ComplexField. Where result offsets matter, a FieldRange
 * returned by insertField is re-read with fieldAt or findFields first. FieldContext wraps a
 * document for updates and can carry page numbers taken from a layout. FieldFunctions,
 * FieldFormats, References, Bookmarks and MailtoUtil are also checked directly.
 */
package com.tf.write.model.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.Test;

import com.tf.write.model.AttributeMap;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.util.FieldFormats;

/**
 * The field engine on documents: update, lock, unlink, formulas, sequences, references, tables of
 * contents and links.
 */
class FieldEngineTest
{
	/** A document holding {@code text}. */
	private static XMLDocument doc( String text )
	{
		// The document keeps a final paragraph mark, which is why later text checks end in a
		// newline.
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, text, null );
		return doc;
	}

	/** The result the field at {@code r} shows. */
	private static String result( XMLDocument doc, FieldRange r )
	{
		// Re-reads the field whose start marker is at r.start, so the text reflects updates made
		// after r was returned.
		return ComplexField.read( doc, FieldEngine.fieldAt( doc, r.start ) ).getResultText();
	}

	@Test
	void dateFieldShowsTodayInItsPicture()
	{
		XMLDocument doc = doc( "Today: \n" );
		// Offset 7 is just after "Today: ", and the placeholder "old" is replaced when the field
		// updates.
		FieldRange r = FieldEngine.insertField( doc, 7, "DATE \\@ \"yyyy-MM-dd\"", "old" );
		// updateAll returns how many fields it updated.
		assertEquals( 1, FieldEngine.updateAll( new FieldContext( doc ) ) );
		assertEquals( LocalDate.now().format( DateTimeFormatter.ISO_LOCAL_DATE ), result( doc, r ) );
		// The field code stays in the text: the begin marker, then the instruction with a leading
		// space.
		assertTrue( doc.getText().startsWith( "Today: " + XMLDocument.FIELD_BEGIN + " DATE" ) );
	}

	@Test
	void lockedFieldIsNotUpdatedAndUnlinksToItsResult()
	{
		XMLDocument doc = doc( "a b" );
		UndoManager undo = new UndoManager();
		doc.addUndoableEditListener( undo );
		FieldRange r = FieldEngine.insertField( doc, 2, "NUMWORDS", "kept" );
		// setLocked takes a range, and a zero-length range at the field start is enough to pick
		// out this one field.
		FieldEngine.setLocked( doc, r.start, r.start, true );
		// A locked field is skipped, so the count is 0 and the placeholder stays.
		assertEquals( 0, FieldEngine.updateAll( new FieldContext( doc ) ) );
		assertEquals( "kept", result( doc, r ) );
		FieldEngine.setLocked( doc, r.start, r.start, false );
		assertEquals( 1, FieldEngine.updateAll( new FieldContext( doc ) ) );
		// Field results count: "a", "keptb".
		assertEquals( "2", result( doc, r ) );
		// Every field is locked first, to show that unlink still acts on locked fields.
		FieldEngine.setLocked( doc, 0, doc.getLength(), true );

		// A caret one past the field start lies inside the field, and unlink replaces the whole
		// field with its result text "2".
		FieldEngine.unlink( doc, r.start + 1, r.start + 1 );
		assertEquals( "a 2b\n", doc.getText() );
		assertTrue( FieldEngine.findFields( doc ).isEmpty() );
		// Undo brings the field back together with its locked state.
		undo.undo();
		assertEquals( 1, FieldEngine.findFields( doc ).size() );
		assertTrue( FieldEngine.isLocked( doc, FieldEngine.findFields( doc ).get( 0 ) ) );
	}

	@Test
	void aFieldThatFailsShowsItsErrorAndTheOthersStillUpdate()
	{
		XMLDocument doc = doc( "x" );
		FieldEngine.insertField( doc, 1, "SYMBOL xyz", "old" );
		// Inserted at 0, the formula comes before the SYMBOL field, so findFields lists it at
		// index 0 and the failing field at index 1.
		FieldRange sum = FieldEngine.insertField( doc, 0, "= 3 + 4", "old" );
		// Both fields count as updated, including the one whose update failed.
		assertEquals( 2, FieldEngine.updateAll( new FieldContext( doc ) ) );
		assertEquals( "7", result( doc, sum ) );
		// An error result begins with "!".
		assertTrue( result( doc, FieldEngine.findFields( doc ).get( 1 ) ).startsWith( "!" ) );
	}

	@Test
	void formulasCompute()
	{
		XMLDocument doc = doc( "x\n" );
		// insertField on a context computes the result at once, with no separate updateAll.
		FieldRange r = FieldEngine.insertField( new FieldContext( doc ), 0, "=SUM(3,4)" );
		assertEquals( "7", result( doc, r ) );
		// 50% reads as 0.5: the IF picks (3 + 4) * 2 = 14, and 14 + 0.5 = 14.5.
		assertEquals( 14.5, FieldFunctions.evaluate( "IF(2 > 1, (3 + 4) * 2, 0) + 50%", null ) );
		// The \# picture shows 10 / 4 = 2.5 with two decimals.
		FieldRange p = FieldEngine.insertField( new FieldContext( doc ), 0, "= 10 / 4 \\# \"0.00\"" );
		assertEquals( "2.50", result( doc, p ) );
		// Division by zero gives an error result, not a number.
		FieldRange bad = FieldEngine.insertField( new FieldContext( doc ), 0, "= 1 / 0" );
		assertTrue( result( doc, bad ).startsWith( "!" ) );
	}

	@Test
	void captionsNumberTheirSequenceInDocumentOrder()
	{
		XMLDocument doc = doc( "Picture A\nPicture B" );
		FieldContext context = new FieldContext( doc );
		// Offset 10 is the start of "Picture B". This caption is inserted first, yet it is
		// numbered 2, because numbering follows position in the document.
		References.insertCaption( context, 10, "Figure", "ARABIC", "second" );
		References.insertCaption( context, 0, "Figure", "ARABIC", "first" );
		// A null number format and null text leave just the label and number, "Table 1", counted
		// in a sequence of its own.
		References.insertCaption( context, 0, "Table", null, null );
		String shown = TextExtractor.getText( doc, 0, doc.getLength() );
		assertEquals( "Table 1\nFigure 1 first\nPicture A\nFigure 2 second\nPicture B\n", shown );
		// Captions are placed in paragraphs of style Caption.
		assertEquals( "Caption", doc.getParagraphElement( shown.indexOf( "Figure 2" ) ).getStyleId() );
		// The lookup ignores case ("figure" against "Figure"); at the last offset, after both
		// Figure captions, the number is 3.
		assertEquals( 3, FieldEvaluator.getSequenceNumber( "figure", doc.getLength() - 1, doc, null, false ) );
		// A restart switch and a sequence shown in roman numerals.
		FieldRange r = FieldEngine.insertField( context, doc.getLength() - 1, "SEQ Figure \\r 9 \\* ROMAN" );
		assertEquals( "IX", result( doc, r ) );
	}

	@Test
	void referenceShowsItsBookmarkText()
	{
		XMLDocument doc = doc( "See: \nThe target text\n" );
		// Offsets 6 to 21 cover the 15 characters of "The target text".
		Bookmarks.add( doc, "target", 6, 21 );
		// Bookmark names are found regardless of case.
		assertEquals( 6, Bookmarks.find( doc, "TARGET" ).getStart() );
		FieldRange r = FieldEngine.insertField( new FieldContext( doc ), 5, "REF target \\h" );
		assertEquals( "The target text", result( doc, r ) );
		FieldRange missing = FieldEngine.insertField( new FieldContext( doc ), 0, "REF nowhere" );
		// A REF to a bookmark that does not exist shows REFERENCE_ERROR.
		assertEquals( FieldConstants.REFERENCE_ERROR, result( doc, missing ) );
		assertTrue( Bookmarks.delete( doc, "target" ) );
		assertTrue( Bookmarks.list( doc ).isEmpty() );
		// A cross-reference to a paragraph bookmarks it.
		int heading = doc.getText().indexOf( "The" );
		// heading to heading + 15 spans the same paragraph text; with the old bookmark deleted,
		// the cross-reference must add a bookmark of its own.
		FieldRange x = References.insertCrossReference( new FieldContext( doc ), 0, "REF", heading, heading + 15, "\\h" );
		assertEquals( "The target text", result( doc, x ) );
		// The added bookmark's name starts with REFERENCE_PREFIX, and it is listed only when true
		// is passed as the first flag.
		assertTrue( Bookmarks.list( doc, true, true ).get( 0 ).getName().startsWith( References.REFERENCE_PREFIX ) );
		assertTrue( Bookmarks.list( doc, false, true ).isEmpty() );
	}

	@Test
	void tableOfContentsListsHeadingsWithTheirPages()
	{
		XMLDocument doc = doc( "\nIntro\nbody text\nDetails\nMore\n" );
		String[] styles = { "Heading1", "Heading2", "Heading1" };
		// Paragraph starts: Intro at 1, Details at 17, More at 25; "body text" at 7 keeps the
		// default style.
		int[] at = { 1, 17, 25 };
		for( int i = 0; i < 3; i++ ) {
			AttributeMap a = new AttributeMap();
			a.addAttribute( ElementUtil.STYLE, styles[i] );
			doc.setParagraphAttributes( at[i], 0, a, false );
		}
		FieldContext context = new FieldContext( doc );
		// Page numbers from a layout: a page per paragraph.
		context.setPageNumbers( new FieldContext.PageNumbers()
		{
			public int getPageNumber( int offset )
			{
				// The page is the count of newlines before the offset plus one, so Intro (one
				// newline) is page 2, Details (three) page 4 and More (four) page 5.
				return (int)doc.getText( 0, offset ).chars().filter( c -> c == '\n' ).count() + 1;
			}

			public int getPageCount()
			{
				return 4;
			}
		} );
		// \o "1-3" gathers the paragraphs whose heading styles give outline levels 1 to 3.
		FieldRange r = FieldEngine.insertField( context, 0, "TOC \\o \"1-3\"" );
		// Re-read so that the result start and end marker match the filled-in TOC.
		r = FieldEngine.fieldAt( doc, r.start );
		String toc = TextExtractor.getText( doc, r.getResultStart(), r.getEndMarker() );
		assertEquals( "Intro\t2\nDetails\t4\nMore\t5\n", toc );
		// resultStart + 8 skips "Intro\t2\n" (8 characters) to reach the Details line; it came
		// from a Heading2 paragraph, so its style is TOC2.
		assertEquals( "TOC2", doc.getParagraphElement( r.getResultStart() + 8 ).getStyleId() );
	}

	@Test
	void nestedFieldsUpdateInsideOutAndNavigate()
	{
		XMLDocument doc = doc( "x" );
		FieldRange outer = FieldEngine.insertField( doc, 0, "= 1 +", "" );
		// The inner field goes into the outer one's instruction, after "= 1 +".
		FieldEngine.insertField( doc, outer.separator, "= 2 * 3", "" );
		// Inner fields update before outer ones: the inner field gives 6, which makes the outer
		// field "= 1 + 6", shown as 7.
		assertEquals( 2, FieldEngine.updateAll( new FieldContext( doc ) ) );
		List<FieldRange> fields = FieldEngine.findFields( doc );
		// findFields lists fields by start offset, so the outer field comes first.
		assertEquals( "7", result( doc, fields.get( 0 ) ) );
		// Extracted text shows only the outer result; the codes and the nested field stay out of
		// it.
		assertEquals( "7x\n", TextExtractor.getText( doc, 0, doc.getLength() ) );
		assertEquals( fields.get( 1 ).start, FieldEngine.nextField( doc, 0 ) );
		assertEquals( 0, FieldEngine.previousField( doc, fields.get( 1 ).start ) );
		// nextField returns -1 when no field starts after the given offset.
		assertEquals( -1, FieldEngine.nextField( doc, fields.get( 1 ).start ) );
		// toggleCodes reports the new state: true once codes are shown, false after the second
		// call switches back.
		assertTrue( FieldEngine.toggleCodes( doc, 0, 0 ) );
		assertTrue( FieldEngine.isShowingCode( doc, fields.get( 0 ) ) );
		assertFalse( FieldEngine.toggleCodes( doc, 0, 0 ) );
	}

	@Test
	void hyperlinkTargetIsParsed()
	{
		XMLDocument doc = doc( "\n" );
		// \l gives a location within the target, \o a screen tip with escaped quotes, and \n is a
		// switch without an argument.
		FieldEngine.insertField( doc, 0, "HYPERLINK \"http://example.com/a b\" \\l \"part\" \\o \"A \\\"tip\\\"\" \\n", "link" );
		ComplexField f = ComplexField.read( doc, FieldEngine.findFields( doc ).get( 0 ) );
		assertTrue( f instanceof Hyperlink );
		Hyperlink link = (Hyperlink)f;
		// The target joins the address and the \l location with "#".
		assertEquals( "http://example.com/a b#part", link.getTarget() );
		assertEquals( "A \"tip\"", link.getScreenTip() );
		assertTrue( link.isNewWindow() );
		assertFalse( link.getSwitches().getSwitch( 'n' ).hasArgument() );
		assertEquals( "link", link.getResultText() );
		// The address is the part before "?", and the subject value is percent-decoded, so %20
		// becomes a space.
		assertEquals( "x@y.org", MailtoUtil.getAddress( "mailto:x@y.org?subject=Hi%20there" ) );
		assertEquals( "Hi there", MailtoUtil.getSubject( "mailto:x@y.org?subject=Hi%20there" ) );
	}

	@Test
	void wordPicturesFormatDatesAndNumbers()
	{
		LocalDateTime t = LocalDateTime.of( 2024, 3, 5, 14, 7 );
		// A fixed moment keeps the output checkable; h gives a 12-hour "2", and am/pm gives
		// lower-case "pm".
		assertEquals( "Tuesday, 5 March 2024 2:07 pm", FieldFormats.formatDate( "dddd, d MMMM yyyy h:mm am/pm", t, Locale.ENGLISH ) );
		assertEquals( "05/03/24 14:07", FieldFormats.formatDate( "dd/MM/yy HH:mm", t, Locale.ENGLISH ) );
		assertEquals( "XLIV", FieldFormats.format( "ROMAN", "44" ) );
		// alphabetic repeats the letter after 26: 27 is "aa", 28 is "bb".
		assertEquals( "bb", FieldFormats.format( "alphabetic", "28" ) );
		assertEquals( "twenty-third", FieldFormats.format( "OrdText", "23" ) );
		assertEquals( "Title Case", FieldFormats.format( "Caps", "title case" ) );
		// DollarText rounds 1.999 to 2.00, writing the whole part in words and the cents over 100.
		assertEquals( "two and 00/100", FieldFormats.format( "DollarText", "1.999" ) );
	}
}
