/*
 * Drives an EditContext in print layout the way a user would. The helpers fire key bindings
 * through the input and action maps, send typed characters to the key listeners, and dispatch
 * left-button mouse events to a component. The tests check the caret and selection after clicks,
 * drags and double clicks, hit tests under zoom, typing with Backspace, Enter, Delete, overwrite
 * and AutoCorrect, line and word moves in and around tables, page navigation, and an indent drag
 * on a ruler.
 */
package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.tf.write.viewer.ui.control.ruler.Ruler;
import com.tf.xcom.autocorrect.AutoCorrectManager;

/**
 * The editing view: clicks, typing, keys that move and select, and ruler drags.
 */
class EditViewTest
{
	/**
	 * The view is sized to its preferred size so that painting and mouse positions cover every
	 * laid-out line.
	 */
	private static EditContext view( String text )
	{
		EditContext ctx = new EditContext();
		ctx.getDocument().insertText( 0, text, null );
		ctx.setViewMode( EditContext.VIEW_PRINT_LAYOUT );
		Dimension d = ctx.getPreferredSize();
		ctx.setSize( d );
		return ctx;
	}

	private static void key( EditContext ctx, int code, int mods )
	{
		// Maps the key stroke to an action name in the input map, then fires the action bound to
		// that name directly, without going through event dispatch.
		Object name = ctx.getInputMap().get( KeyStroke.getKeyStroke( code, mods ) );
		ctx.getActionMap().get( name ).actionPerformed( new ActionEvent( ctx, ActionEvent.ACTION_PERFORMED, String.valueOf( name ) ) );
	}

	private static void type( EditContext ctx, String s )
	{
		for( char c : s.toCharArray() ) {
			// A KEY_TYPED event carries only its character, so the key code is VK_UNDEFINED.
			KeyEvent e = new KeyEvent( ctx, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c );
			for( KeyListener l : ctx.getKeyListeners() ) l.keyTyped( e );
		}
	}

	private static void mouse( java.awt.Component c, int id, int x, int y, int clicks )
	{
		c.dispatchEvent( new MouseEvent( c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1 ) );
	}

	@Test
	void clickOnAPaintedCharacterPutsTheCaretAtItsOffset()
	{
		EditContext ctx = view( "Hello world" );
		BufferedImage img = new BufferedImage( ctx.getWidth(), ctx.getHeight(), BufferedImage.TYPE_INT_RGB );
		Graphics2D g = img.createGraphics();
		ctx.paint( g );
		g.dispose();
		// This rectangle spans the character at offset 6, the first letter of "world".
		Rectangle w = ctx.modelToView( 6 ).union( ctx.modelToView( 7 ) );
		int dark = 0;
		for( int x = w.x; x < w.x + w.width; x++ ) {
			// The mask keeps each pixel's blue channel; a value under 100 counts as dark.
			for( int y = w.y; y < w.y + w.height; y++ ) if( ( img.getRGB( x, y ) & 0xff ) < 100 ) dark++;
		}
		assertTrue( dark > 3, "the W is painted" );
		mouse( ctx, MouseEvent.MOUSE_PRESSED, w.x + 1, w.y + w.height / 2, 1 );
		assertEquals( 6, ctx.getCaretPosition() );
		// A drag selects, a double click selects the word and the space after it.
		mouse( ctx, MouseEvent.MOUSE_DRAGGED, ctx.modelToView( 9 ).x + 1, w.y + w.height / 2, 1 );
		assertEquals( 6, ctx.getSelectionStart() );
		assertEquals( 9, ctx.getSelectionEnd() );
		mouse( ctx, MouseEvent.MOUSE_PRESSED, ctx.modelToView( 2 ).x + 1, w.y + w.height / 2, 2 );
		assertEquals( 0, ctx.getSelectionStart() );
		assertEquals( 6, ctx.getSelectionEnd() );
	}

	@Test
	void zoomScalesTheViewAndItsHitTests()
	{
		EditContext ctx = view( "Hello world" );
		Dimension at100 = ctx.getPreferredSize();
		ctx.setZoomFactor( 2f );
		assertEquals( 2f, ctx.getViewManager().getLayout( ctx ).getZoomRatio() );
		// The width must double to within 2 pixels, which allows for rounding.
		assertEquals( at100.width * 2, ctx.getPreferredSize().width, 2 );
		ctx.setSize( ctx.getPreferredSize() );
		Rectangle r = ctx.modelToView( 4 );
		mouse( ctx, MouseEvent.MOUSE_PRESSED, r.x + 2, r.y + r.height / 2, 1 );
		assertEquals( 4, ctx.getCaretPosition() );
	}

	@Test
	void typingAndBackspace()
	{
		EditContext ctx = view( "" );
		ctx.getInputAttributes().addAttribute( ElementUtil.BOLD, Boolean.TRUE );
		type( ctx, "abc" );
		// After "abc" the caret is at 3. Backspace removes 'c' and leaves the caret at 2.
		key( ctx, KeyEvent.VK_BACK_SPACE, 0 );
		XMLDocument doc = ctx.getDocument();
		assertEquals( "ab\n", doc.getText() );
		assertEquals( 2, ctx.getCaretPosition() );
		assertEquals( Boolean.TRUE, doc.getLeafElement( 0 ).getAttributes().getAttribute( ElementUtil.BOLD ) );
		// Enter splits the paragraph; Delete at its end joins it again.
		key( ctx, KeyEvent.VK_LEFT, 0 );
		// Left puts the caret at 1, between a and b. Enter then makes two paragraphs, and the
		// caret starts the second one at 2.
		key( ctx, KeyEvent.VK_ENTER, 0 );
		assertEquals( "a\nb\n", doc.getText() );
		assertEquals( 2, ctx.getCaretPosition() );
		key( ctx, KeyEvent.VK_LEFT, 0 );
		// Left from 2 puts the caret at 1, before the first paragraph's mark. Delete removes that
		// mark and joins the two paragraphs back into "ab".
		key( ctx, KeyEvent.VK_DELETE, 0 );
		assertEquals( "ab\n", doc.getText() );
		// Overwrite replaces the character after the caret but not the paragraph mark.
		key( ctx, KeyEvent.VK_INSERT, 0 );
		// In overwrite mode from caret 1, X replaces b. Y and Z are then inserted before the
		// paragraph mark, which gives "aXYZ".
		type( ctx, "XYZ" );
		assertEquals( "aXYZ\n", doc.getText() );
		// A space typed after a listed word lets AutoCorrect replace it; the caret follows.
		key( ctx, KeyEvent.VK_INSERT, 0 );
		AutoCorrectManager.getInstance().put( "teh", "the" );
		try {
			// Typing starts at caret 4. Because "the" is as long as "teh", the six typed
			// characters leave the caret at 10.
			type( ctx, " teh x" );
		}
		finally {
			// The entry is removed in finally, so the shared AutoCorrect instance keeps no test
			// entry even if typing throws.
			AutoCorrectManager.getInstance().remove( "teh" );
		}
		assertEquals( "aXYZ the x\n", doc.getText() );
		assertEquals( 10, ctx.getCaretPosition() );
	}

	@Test
	void shiftEndSelectsToTheEndOfTheLine()
	{
		// Sixty five-character words plus "end" make a single paragraph long enough to wrap over
		// several lines.
		EditContext ctx = view( "word ".repeat( 60 ) + "end" );
		key( ctx, KeyEvent.VK_END, InputEvent.SHIFT_DOWN_MASK );
		int end = ctx.getSelectionEnd();
		assertEquals( 0, ctx.getSelectionStart() );
		assertTrue( end > 20 && end < 200, "end of the first line, not of the paragraph: " + end );
		// The last selected character is on the first line's y, and the character after end is on
		// a lower line.
		assertEquals( ctx.modelToView( 0 ).y, ctx.modelToView( end - 1 ).y );
		assertTrue( ctx.modelToView( end + 1 ).y > ctx.modelToView( 0 ).y );
		// Down keeps the column; Ctrl+End goes to the end of the document.
		key( ctx, KeyEvent.VK_HOME, 0 );
		key( ctx, KeyEvent.VK_DOWN, 0 );
		assertEquals( end + 1, ctx.getCaretPosition() );
		key( ctx, KeyEvent.VK_END, InputEvent.CTRL_DOWN_MASK );
		// Ctrl+End stops before the final paragraph mark, at length - 1.
		assertEquals( ctx.getDocument().getLength() - 1, ctx.getCaretPosition() );
	}

	@Test
	void rightAndLeftStepOverARowsEndMark()
	{
		EditContext ctx = view( "after" );
		Element table = ctx.getDocument().insertTable( 0, 2, 1, null );
		// This is the position just before the mark of row 1's only cell.
		int end = table.getElement( 0 ).getElement( 0 ).getEndOffset() - 1;
		ctx.setCaretPosition( end );
		key( ctx, KeyEvent.VK_RIGHT, 0 );
		// Right from there steps over the row's end mark and lands at the start of row 2's cell,
		// where Z is then typed.
		assertEquals( table.getElement( 1 ).getStartOffset(), ctx.getCaretPosition() );
		type( ctx, "Z" );
		assertEquals( "Z\n", ctx.getDocument().getTableAt( 0 ).getElement( 1 ).getElement( 0 ).getText() );
		key( ctx, KeyEvent.VK_HOME, 0 );
		key( ctx, KeyEvent.VK_LEFT, 0 );
		// Home takes the caret from after Z back to the start of row 2. Left then steps back over
		// the same mark to end.
		assertEquals( end, ctx.getCaretPosition() );
	}

	@Test
	void ctrlRightBeforePunctuationOrARowsEndMarkMovesOn()
	{
		EditContext ctx = view( "Hello, world" );
		ctx.setCaretPosition( 5 );
		key( ctx, KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK );
		// From 5, just before the comma, Ctrl+Right skips ", " and stops at 7, the start of
		// "world".
		assertEquals( 7, ctx.getCaretPosition() );
		Element table = ctx.getDocument().insertTable( 0, 2, 1, null );
		ctx.setCaretPosition( table.getElement( 0 ).getElement( 0 ).getEndOffset() - 1 );
		key( ctx, KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK );
		assertEquals( table.getElement( 1 ).getStartOffset(), ctx.getCaretPosition() );
	}

	@Test
	void showNextAndPreviousGoByPageInTheMainText()
	{
		EditContext ctx = view( "One\fTwo\fThree" );
		Navigator n = ctx.getNavigator();
		ctx.setCaretPosition( 5 );
		// The text runs "One" 0-2, a feed at 3, "Two" 4-6, a feed at 7, and "Three" 8-12. From 5
		// on the second page, next is 8 and previous is 0. From 9 on the last page there is no
		// next, which the navigator reports as -1.
		assertEquals( 8, n.getNextPosition() );
		assertEquals( 0, n.getPreviousPosition() );
		ctx.setCaretPosition( 9 );
		assertEquals( -1, n.getNextPosition() );
	}

	@Test
	void rulerIndentDragChangesTheParagraphIndent() throws Exception
	{
		EditContext ctx = view( "First paragraph\nSecond" );
		Ruler ruler = new Ruler( 0, 0, ctx, null );
		ruler.setSize( 1000, 20 );
		ctx.getRulerSupport().addRuler( ruler );
		int x = ruler.toPixel( ruler.getRange().getStart() );
		mouse( ruler, MouseEvent.MOUSE_PRESSED, x, 12, 1 );
		// A 48-pixel drag from the start of the ruler's range sets a 720-twip indent, which is 15
		// twips per pixel.
		mouse( ruler, MouseEvent.MOUSE_DRAGGED, x + 48, 12, 1 );
		mouse( ruler, MouseEvent.MOUSE_RELEASED, x + 48, 12, 1 );
		XMLDocument doc = ctx.getDocument();
		assertEquals( 720, ElementUtil.getIndentLeft( doc.getParagraphElement( 0 ).getAttributes(), doc.getStyleSheet() ) );
		// "First paragraph\n" is 16 characters long, so offset 17 is inside "Second", whose indent
		// stays 0.
		assertEquals( 0, ElementUtil.getIndentLeft( doc.getParagraphElement( 17 ).getAttributes(), doc.getStyleSheet() ) );
		// The ruler follows the caret's paragraph.
		ctx.setCaretPosition( 17 );
		// Waiting on an empty task lets events already queued on the event thread run before the
		// ruler is read.
		SwingUtilities.invokeAndWait( () -> {
		} );
		assertEquals( 0, ruler.getLeftIndent() );
		ctx.setCaretPosition( 2 );
		SwingUtilities.invokeAndWait( () -> {
		} );
		assertEquals( 720, ruler.getLeftIndent() );
	}
}
