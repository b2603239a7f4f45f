/*
 * These tests drive XMLDocument through the calls the editor actions make: inserting and removing
 * text, character and paragraph attributes, tables, grouped undo, positions, header and note
 * stories, and copyRange. Offsets are end-exclusive, each paragraph, cell and row ends in a mark
 * character, and a new document already holds one paragraph with its mark, so text inserted at 0
 * comes before that "\n". Elements fetched before an edit are used again after it, so the tests
 * also pin that edits update existing elements rather than replacing them. Undo checks go through
 * a Swing UndoManager registered as an UndoableEditListener.
 */
package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.Test;

/**
 * The document model as the editor actions use it.
 */
class XMLDocumentTest
{
	@Test
	void typingSplittingAndJoiningParagraphs()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "Hello world", null );
		// A mark at 5 splits the text into "Hello\n" (0 to 6) and " world\n" (6 to 13).
		doc.insertText( 5, "\n", null );
		assertEquals( "Hello\n world\n", doc.getText( 0, doc.getLength() ) );
		Element first = doc.getParagraphElement( 0 );
		Element second = doc.getParagraphElement( 6 );
		assertEquals( 0, first.getStartOffset() );
		assertEquals( 6, first.getEndOffset() );
		assertEquals( 6, second.getStartOffset() );
		assertEquals( 13, second.getEndOffset() );
		assertEquals( 2, first.getParent().getElementCount() );

		// Removing the mark joins the paragraphs again.
		doc.removeText( 5, 1 );
		assertEquals( "Hello world\n", doc.getText( 0, doc.getLength() ) );
		// The root's children are sections, and the first section again holds a single paragraph.
		assertEquals( 1, doc.getRootElement().getElement( 0 ).getElementCount() );
		assertEquals( 12, doc.getParagraphElement( 0 ).getEndOffset() );

		// The final paragraph mark cannot be removed.
		doc.removeText( 0, doc.getLength() );
		assertEquals( "\n", doc.getText( 0, doc.getLength() ) );
	}

	@Test
	void boldOverPartOfARunSplitsIt()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "abcdef", null );
		AttributeMap bold = new AttributeMap();
		ElementUtil.setBold( bold, true );
		// The range from offset 2 with length 2 covers "cd", so the runs become "ab", "cd" and
		// "ef", three children in all.
		doc.setCharacterAttributes( 2, 2, bold, false );

		Element para = doc.getParagraphElement( 0 );
		assertEquals( 3, para.getElementCount() );
		assertFalse( ElementUtil.isBold( doc.getElement( 1, XML.Tag.RUN ).getAttributes() ) );
		assertTrue( ElementUtil.isBold( doc.getElement( 2, XML.Tag.RUN ).getAttributes() ) );
		assertTrue( ElementUtil.isBold( doc.getElement( 3, XML.Tag.CHARACTER ).getAttributes() ) );
		assertFalse( ElementUtil.isBold( doc.getElement( 4, XML.Tag.RUN ).getAttributes() ) );
		assertEquals( 2, doc.getElement( 2, XML.Tag.RUN ).getStartOffset() );
		assertEquals( 4, doc.getElement( 2, XML.Tag.RUN ).getEndOffset() );

		// Typing after the bold text continues it; removing the bold again merges the runs.
		doc.insertText( 4, "X", null );
		assertTrue( ElementUtil.isBold( doc.getElement( 4, XML.Tag.RUN ).getAttributes() ) );
		AttributeMap plain = new AttributeMap();
		ElementUtil.setBold( plain, false );
		// Replacing the attributes over the whole text leaves every run with equal attributes, so
		// the paragraph ends up with one run.
		doc.setCharacterAttributes( 0, doc.getLength(), plain, true );
		assertEquals( 1, para.getElementCount() );
	}

	@Test
	void paragraphStyleOnTwoParagraphs()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "one\ntwo\nthree", null );
		// The style is found by its name "Heading 1", while the paragraphs report its id
		// "Heading1".
		Style heading = doc.getStyleSheet().getStyle( "Heading 1" );
		AttributeMap attrs = new AttributeMap();
		attrs.setAttribute( ElementUtil.STYLE, heading );
		// Offsets 1 to 5 touch "one\n" (0 to 4) and "two\n" (4 to 8) but not "three" at 8.
		doc.setParagraphAttributes( 1, 4, attrs, false );

		assertEquals( "Heading1", doc.getParagraphElement( 0 ).getStyleId() );
		assertEquals( "Heading1", doc.getParagraphElement( 5 ).getStyleId() );
		assertEquals( null, doc.getParagraphElement( 9 ).getStyleId() );
		assertSame( heading, doc.getStyleSheet().getHeadingStyle( 1 ) );

		// Enter at a heading's end starts a paragraph of the style's next style; inside it, a heading.
		doc.insertText( 7, "\n", null );
		assertEquals( "Normal", doc.getParagraphElement( 8 ).getStyleId() );
		doc.insertText( 1, "\n", null );
		assertEquals( "Heading1", doc.getParagraphElement( 2 ).getStyleId() );
	}

	@Test
	void tableCellFoundByOffset()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "before", null );
		// Offset 6 lies in "before", and the table starts after that paragraph at 7; each of the
		// two rows is three cell marks plus a row mark, so 8 characters span 7 to 15, and row 1,
		// cell 1 starts at 12.
		Element table = doc.insertTable( 6, 2, 3, null );
		// "before\n", then each row: three cell paragraphs and the end-of-row mark.
		assertEquals( 7, table.getStartOffset() );
		assertEquals( 15, table.getEndOffset() );
		Element target = table.getElement( 1 ).getElement( 1 );
		assertEquals( 12, target.getStartOffset() );
		doc.insertText( 12, "x", null );
		Element cell = doc.getCellAt( 12 );
		assertSame( target, cell );
		assertEquals( "x\n", cell.getText() );
		assertSame( table, doc.getTableAt( 13 ) );
		assertSame( table.getElement( 1 ), doc.getRowAt( 15 ) );
		// Offset 10 is the first row's end mark (cells at 7, 8 and 9), so no cell is found there.
		assertEquals( null, doc.getCellAt( 2 ) );
		assertEquals( null, doc.getCellAt( 10 ) );
		assertEquals( 7, ElementUtil.getElementType( doc.getLeafElement( 10 ).getAttributes() ) );

		// Cell and row marks survive a removal inside the table.
		doc.removeText( 8, 6 );
		assertEquals( 2, table.getElementCount() );
		assertEquals( 4, table.getElement( 1 ).getElementCount() );
		assertEquals( "\n", doc.getCellAt( 12 ).getText() );

		// A range over the whole table and into the next paragraph removes the table.
		doc.removeText( 7, table.getEndOffset() - 7 );
		assertEquals( null, doc.getTableAt( 7 ) );
		// What remains is "before" and the empty paragraph after the table, each with its own
		// mark.
		assertEquals( "before\n\n", doc.getText( 0, doc.getLength() ) );
	}

	@Test
	void editGroupUndoneAndRedoneInOneStep()
	{
		XMLDocument doc = new XMLDocument();
		UndoManager undo = new UndoManager();
		doc.addUndoableEditListener( undo );
		// In a new document, removing offset 0 would take the final mark, which stays, so the
		// group records nothing and there is nothing to undo.
		doc.beginEdit( 0 );
		doc.removeText( 0, 1 );
		doc.endEdit();
		assertFalse( undo.canUndo() );
		doc.insertText( 0, "abc", null );

		// Inside the group, the text goes "abc\n", then "abc\ndef\n", then "ab" is set to 48, then
		// "b" is removed, giving "ac\ndef\n".
		doc.beginEdit( 0 );
		doc.insertText( 3, "\ndef", null );
		AttributeMap big = new AttributeMap();
		ElementUtil.setFontSize( big, 48 );
		doc.setCharacterAttributes( 0, 2, big, false );
		doc.removeText( 1, 1 );
		doc.endEdit();
		assertEquals( "ac\ndef\n", doc.getText( 0, doc.getLength() ) );
		Element firstRun = doc.getElement( 0, XML.Tag.RUN );

		// One undo reverses the whole group: the text, the size back to the 20 of the plain
		// insert, and the split runs merged again.
		undo.undo();
		assertEquals( "abc\n", doc.getText( 0, doc.getLength() ) );
		assertEquals( 20f, ElementUtil.getFontSize( doc.getElement( 0, XML.Tag.RUN ).getAttributes() ) );
		assertEquals( 1, doc.getParagraphElement( 0 ).getElementCount() );

		undo.redo();
		assertEquals( "ac\ndef\n", doc.getText( 0, doc.getLength() ) );
		assertEquals( 48f, ElementUtil.getFontSize( doc.getElement( 0, XML.Tag.RUN ).getAttributes() ) );
		// After redo, "a" keeps 48 and "c", outside the sized range, keeps 20.
		assertEquals( 20f, ElementUtil.getFontSize( doc.getElement( 1, XML.Tag.RUN ).getAttributes() ) );
		assertEquals( firstRun.getAttributes(), doc.getElement( 0, XML.Tag.RUN ).getAttributes() );

		// The second undo removes the "abc" insert, and the empty group earlier added no edit, so
		// the history is then empty.
		undo.undo();
		undo.undo();
		assertEquals( "\n", doc.getText( 0, doc.getLength() ) );
		assertFalse( undo.canUndo() );
	}

	@Test
	void positionFollowsEdits()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "hello world", null );
		Position p = doc.createPosition( 6 );
		Position start = doc.createPosition( 0 );
		// Inserting three characters before offset 6 moves p to 9, still on 'w'.
		doc.insertText( 2, "XYZ", null );
		assertEquals( 9, p.getOffset() );
		assertEquals( 'w', doc.charAt( p.getOffset() ) );
		// A position at offset 0 stays put when text goes in at 0, while p moves on to 10.
		doc.insertText( 0, "\n", null );
		assertEquals( 0, start.getOffset() );
		assertEquals( 10, p.getOffset() );
		// Removing offsets 1 to 5 before p pulls it back by 4; the next removal, 4 to 9, covers p,
		// which lands on 4, the removal's start.
		doc.removeText( 1, 4 );
		assertEquals( 6, p.getOffset() );
		doc.removeText( 4, 5 );
		assertEquals( 4, p.getOffset() );
	}

	@Test
	void headerAndFootnoteStoriesLiveInTheTree()
	{
		XMLDocument doc = new XMLDocument();
		UndoManager undo = new UndoManager();
		doc.addUndoableEditListener( undo );
		doc.insertText( 0, "body", null );
		// The header is created for section 0 with header type 1, and its text is typed at the
		// header element's own start offset.
		Element header = doc.addHeaderFooter( 0, XML.Tag.HEADER, 1 );
		doc.insertText( header.getStartOffset(), "head", null );

		// The section's last child holds the header, as the page-number dialog looks for it.
		Element section = doc.getRootElement( 0 ).getElement( 0 );
		Element props = section.getElement( section.getElementCount() - 1 );
		assertSame( XML.Tag.SECTION_PROPERTIES, props.getTag() );
		assertSame( header, props.getElement( 0 ) );
		assertEquals( 1, ElementUtil.getHeaderType( header.getAttributes() ) );
		assertSame( header, doc.getHeaderElement( Integer.valueOf( 0 ) ) );
		assertSame( ContentType.HEADER, doc.getContentTypeAt( header.getStartOffset() + 1 ) );
		assertSame( ContentType.MAIN, doc.getContentTypeAt( 1 ) );

		// The note is anchored at offset 2 and its story lies inline in the text, between "bo" and
		// "dy", so offsets inside it (3) find the note, and findFootnote gives the anchor at 2.
		Element note = doc.insertNote( 2, XML.Tag.FOOTNOTE );
		doc.insertText( note.getStartOffset(), "note", null );
		assertEquals( "bo", doc.getText( 0, 2 ) );
		assertSame( note, doc.getFootnote( 3 ) );
		assertSame( note, doc.getNote( 3 ) );
		assertEquals( 2, doc.findFootnote( 3 ).getStart() );
		assertEquals( null, doc.getFootnote( 1 ) );
		assertEquals( "dy", doc.getText( note.getEndOffset(), 2 ) );

		// Removing the text around the note removes it; undo brings it back with its text.
		doc.removeText( 1, note.getEndOffset() + 1 - 1 );
		assertEquals( null, doc.getFootnote( 1 ) );
		assertEquals( "by\n", doc.getText( 0, 3 ) );
		undo.undo();
		assertEquals( "note\n", doc.getFootnote( 3 ).getText() );
		assertEquals( "body", doc.getText( 0, 2 ) + doc.getText( doc.getFootnote( 3 ).getEndOffset(), 2 ) );
	}

	@Test
	void copyRangeTurnsCellsIntoParagraphsWithTheirFormatting()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "end", null );
		// The table goes in before "end", and then "a" and "b" are typed into its cells, giving
		// "a\n" at 0, "b\n" at 2, the row mark at 4 and "end" from 5.
		Element table = doc.insertTable( 0, 1, 2, null );
		doc.insertText( table.getElement( 0 ).getElement( 1 ).getStartOffset(), "b", null );
		doc.insertText( table.getStartOffset(), "a", null );
		AttributeMap italic = new AttributeMap();
		ElementUtil.setItalic( italic, true );
		doc.setCharacterAttributes( 0, 1, italic, false );
		AttributeMap centred = new AttributeMap();
		centred.addAttribute( ElementUtil.ALIGNMENT, "center" );
		doc.setParagraphAttributes( 2, 0, centred, false );

		// The target is the table's end, the start of "end", and its parent element is where the
		// copied paragraphs are inserted.
		int target = table.getEndOffset();
		doc.copyRange( doc.getElementAt( target ).getParent(), target, table, table.getStartOffset(), table.getEndOffset() );
		assertEquals( "a\n", doc.getParagraphElement( target ).getText() );
		assertTrue( ElementUtil.isItalic( doc.getLeafElement( target ).getAttributes() ) );
		assertEquals( "b\n", doc.getParagraphElement( target + 2 ).getText() );
		assertEquals( "center", doc.getParagraphElement( target + 2 ).getAttribute( ElementUtil.ALIGNMENT ) );
		// Each cell becomes a paragraph ("a\n" at 5, "b\n" at 7), keeping its italic run and its
		// centring, while the row mark adds no paragraph, so "end" moves to 9.
		assertEquals( "end\n", doc.getParagraphElement( target + 4 ).getText() );
		assertEquals( null, doc.getTableAt( target ) );
	}
}
