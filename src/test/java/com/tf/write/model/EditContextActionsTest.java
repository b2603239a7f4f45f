/*
 * Fires the editor's named model actions on a small document in an EditContext and checks the
 * results in the element attributes and in the SelectionInfo summary. The actions covered are
 * bold, alignment, font size steps, numbered lists, cut, copy and paste, heading levels and page
 * breaks. Actions are looked up by name and fired with the context as the event source. Some tests
 * then fire Undo or Redo to check that an action was recorded as a single edit.
 */
package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

import com.tf.write.SelectionInfo;
import com.tf.write.FileDialogFilters;

/**
 * The model actions as the editor actions fire them: by name from the view's registry, with the
 * {@link EditContext} as the event source.
 */
class EditContextActionsTest
{
	private static EditContext view( String text )
	{
		EditContext ctx = new EditContext( "UTF-8" );
		ctx.getDocument().insertText( 0, text, null );
		return ctx;
	}

	/**
	 * If an action name is not registered, the test fails here with the name as its message,
	 * instead of with a NullPointerException on the next line.
	 */
	private static void fire( EditContext ctx, String name )
	{
		Action a = ( (ActionRegistry)ctx.getActionRegistry() ).getAction( name );
		assertNotNull( a, name );
		a.actionPerformed( new ActionEvent( ctx, ActionEvent.ACTION_PERFORMED, name ) );
	}

	/**
	 * Character formatting such as bold and font size is read from the attributes of the leaf run
	 * that holds the offset.
	 */
	private static AttributeSnapshot run( EditContext ctx, int offset )
	{
		return ctx.getDocument().getLeafElement( offset ).getAttributes();
	}

	@Test
	void boldIsToggledOnASelectionAndOffAgainAsOneUndoableEdit()
	{
		EditContext ctx = view( "Hello world" );
		ctx.setSelection( 0, 5 );
		fire( ctx, "CharBold" );
		assertTrue( ElementUtil.isBold( run( ctx, 0 ) ) );
		assertFalse( ElementUtil.isBold( run( ctx, 6 ) ) );
		assertTrue( SelectionInfo.of( ctx ).getCharFormat().isBold() );
		// A second press on an all-bold selection turns bold off. Undo then restores only the
		// bold, so each press is a single edit.
		fire( ctx, "CharBold" );
		assertFalse( ElementUtil.isBold( run( ctx, 0 ) ) );
		assertFalse( SelectionInfo.of( ctx ).getCharFormat().isBold() );
		fire( ctx, "Undo" );
		assertTrue( ElementUtil.isBold( run( ctx, 0 ) ) );
	}

	@Test
	void boldWithoutSelectionGoesToTheTextTypedNext()
	{
		EditContext ctx = view( "Hello" );
		ctx.setCaretPosition( 5 );
		// With a caret and no selection, the existing text stays plain and bold goes into the
		// input attributes. Inserting text with a copy of those attributes makes the inserted "!"
		// bold.
		fire( ctx, "CharBold" );
		assertTrue( SelectionInfo.of( ctx ).getCharFormat().isBold() );
		assertFalse( ElementUtil.isBold( run( ctx, 0 ) ) );
		ctx.getDocument().insertText( 5, "!", new AttributeMap( ctx.getInputAttributes() ) );
		assertTrue( ElementUtil.isBold( run( ctx, 5 ) ) );
	}

	@Test
	void centreAlignmentIsCheckedAfterItIsApplied()
	{
		EditContext ctx = view( "One\nTwo" );
		ctx.setCaretPosition( 5 );
		Action2 center = (Action2)( (ActionRegistry)ctx.getActionRegistry() ).getAction( "AlignCenter" );
		assertFalse( center.isChecked( ctx ) );
		assertEquals( SelectionInfo.ParagraphFormat.LEFT, SelectionInfo.of( ctx ).getParagraph().getAlignment() );
		fire( ctx, "AlignCenter" );
		assertTrue( center.isChecked( ctx ) );
		assertEquals( 1, SelectionInfo.of( ctx ).getParagraph().getAlignment() );
		// The centring at caret 5 changed only the second paragraph; offset 1 in the first
		// paragraph still reads alignment 0.
		ctx.setCaretPosition( 1 );
		assertEquals( 0, SelectionInfo.of( ctx ).getParagraph().getAlignment() );
	}

	/** The next (step 1) or previous (step -1) size of the size list, in half points, as the grow and shrink actions step. */
	private static int step( int halfPoints, int step )
	{
		int[] sizes = FileDialogFilters.FONT_SIZES;
		int i = 0;
		while( i < sizes.length && sizes[i] * 2 < halfPoints ) i++;
		// When halfPoints is exactly a listed size, the index moves by step. When it lies between
		// two sizes, stepping up takes the larger one (i) and stepping down takes the smaller one
		// (i - 1).
		int to = sizes[i] * 2 == halfPoints ? i + step : step > 0 ? i : i - 1;
		// The index is clamped, so stepping past either end of the list stays on the first or the
		// last size.
		return sizes[Math.max( 0, Math.min( sizes.length - 1, to ) )] * 2;
	}

	@Test
	void fontSizeStepsUpAndDownThroughTheSizeList()
	{
		EditContext ctx = view( "Hello" );
		ctx.setSelection( 0, 5 );
		int up = step( ElementUtil.getFontSize( run( ctx, 0 ) ), 1 );
		new FontSizeAction( "SizeAction", up ).actionPerformed( new ActionEvent( ctx, ActionEvent.ACTION_PERFORMED, "SizeAction" ) );
		assertEquals( 22, ElementUtil.getFontSize( run( ctx, 0 ) ) );
		assertEquals( 22, SelectionInfo.of( ctx ).getCharFormat().getFontSize() );
		// Two steps down from 22 half points must reach 18. Undo then goes back one edit, to 22,
		// not to the size the text started with.
		int down = step( step( ElementUtil.getFontSize( run( ctx, 0 ) ), -1 ), -1 );
		new FontSizeAction( "SizeAction", down ).actionPerformed( new ActionEvent( ctx, ActionEvent.ACTION_PERFORMED, "SizeAction" ) );
		assertEquals( 18, SelectionInfo.of( ctx ).getCharFormat().getFontSize() );
		fire( ctx, "Undo" );
		assertEquals( 22, ElementUtil.getFontSize( run( ctx, 0 ) ) );
	}

	@Test
	void aNumberedListIsAppliedToTwoParagraphsAndRemovedAgain()
	{
		EditContext ctx = view( "One\nTwo\nThree" );
		// Offsets 1 to 5 reach into "One" and "Two" but not into "Three", which starts at offset
		// 8. So two paragraphs get the same numbered list.
		ctx.setSelection( 1, 5 );
		fire( ctx, "ListNumbered" );
		XMLDocument doc = ctx.getDocument();
		ListFormat first = ElementUtil.getListFormat( doc.getParagraphElement( 0 ).getAttributes(), null );
		ListFormat second = ElementUtil.getListFormat( doc.getParagraphElement( 4 ).getAttributes(), null );
		assertNotNull( first );
		assertEquals( first.getListId(), second.getListId() );
		assertTrue( ListUtil.getListInfo( doc.getStyleSheet(), first ).isNumbered() );
		assertEquals( null, ElementUtil.getListFormat( doc.getParagraphElement( 8 ).getAttributes(), null ) );
		assertEquals( SelectionInfo.ParagraphFormat.NUMBERED, SelectionInfo.of( ctx ).getParagraph().getListType() );
		assertEquals( ElementUtil.TYPE_LIST, SelectionInfo.of( ctx ).getParagraph().getElementType() );
		fire( ctx, "ListNumbered" );
		assertEquals( null, ElementUtil.getListFormat( doc.getParagraphElement( 0 ).getAttributes(), null ) );
		assertEquals( "One\nTwo\nThree\n", doc.getText() );
	}

	@Test
	void cutAndPasteMovesFormattedTextAndUndoRestoresIt()
	{
		EditContext ctx = view( "Hello world" );
		ctx.setSelection( 0, 5 );
		fire( ctx, "CharBold" );
		ctx.setSelection( 0, 6 );
		// Cuts "Hello " (offsets 0 to 6), which is the bold word plus a plain space, and leaves
		// "world".
		fire( ctx, "Cut" );
		XMLDocument doc = ctx.getDocument();
		assertEquals( "world\n", doc.getText() );
		assertTrue( ClipboardState.hasContent() );
		ctx.setCaretPosition( 5 );
		// Offset 5 is the end of "world", before the paragraph mark. The six pasted characters
		// move the caret to 11; 'H' at 5 keeps its bold and the space at 10 stays plain.
		fire( ctx, "Paste" );
		assertEquals( "worldHello \n", doc.getText() );
		assertEquals( 11, ctx.getCaretPosition() );
		assertTrue( ElementUtil.isBold( run( ctx, 5 ) ) );
		assertFalse( ElementUtil.isBold( run( ctx, 10 ) ) );
		fire( ctx, "Undo" );
		assertEquals( "world\n", doc.getText() );
		fire( ctx, "Redo" );
		assertEquals( "worldHello \n", doc.getText() );
	}

	@Test
	void wholeParagraphsPasteAsParagraphs()
	{
		EditContext ctx = view( "One\nTwo" );
		ctx.getDocument().setParagraphAttributes( 0, 0, alignment( "right" ), false );
		// Offsets 0 to 4 cover "One" together with its paragraph mark, so the copy is a whole
		// right-aligned paragraph.
		ctx.setSelection( 0, 4 );
		fire( ctx, "Copy" );
		ctx.setCaretPosition( 4 );
		fire( ctx, "Paste" );
		XMLDocument doc = ctx.getDocument();
		assertEquals( "One\nOne\nTwo\n", doc.getText() );
		assertEquals( "Two", doc.getText( ctx.getCaretPosition(), 3 ) );
		// The paragraph is pasted in front of "Two", which moves from offset 4 to offset 8. The
		// caret stays on "Two", and "Two" does not take on the copied alignment.
		assertEquals( null, doc.getParagraphElement( 8 ).getAttributes().getAttribute( ElementUtil.ALIGNMENT ) );
	}

	private static AttributeMap alignment( String value )
	{
		AttributeMap a = new AttributeMap();
		a.addAttribute( ElementUtil.ALIGNMENT, value );
		return a;
	}

	@Test
	void headingsPromoteAndDemoteThroughTheLevels()
	{
		EditContext ctx = view( "Title" );
		fire( ctx, "PromoteHeading1" );
		assertEquals( 1, SelectionInfo.of( ctx ).getParagraph().getLevel() );
		fire( ctx, "Demote" );
		assertEquals( "Heading2", SelectionInfo.of( ctx ).getParagraph().getStyleId() );
		fire( ctx, "Promote" );
		assertEquals( 1, SelectionInfo.of( ctx ).getParagraph().getLevel() );
		fire( ctx, "DemoteBodyText" );
		assertEquals( 0, SelectionInfo.of( ctx ).getParagraph().getLevel() );
	}

	@Test
	void aPageBreakIsABreakElementAfterWhichTheCaretStands()
	{
		EditContext ctx = view( "AB" );
		ctx.setCaretPosition( 1 );
		// The break goes in as a form feed character at offset 1, with a break element there, and
		// the caret ends up just after it at 2.
		fire( ctx, "PageBreak" );
		XMLDocument doc = ctx.getDocument();
		assertEquals( "A\fB\n", doc.getText() );
		assertNotNull( doc.getBreakAt( 1 ) );
		assertEquals( 2, ctx.getCaretPosition() );
	}
}
