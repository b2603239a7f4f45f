/*
 * Tests DrawingLayer over a print-layout EditContext: inline pictures, a text box, and shapes
 * added directly or drawn with mouse press and release events. After a draw the layer is expected
 * to select the new shape, reset the tool to 0 and put the context in object edit mode. Results
 * are read from the first page's laid-out drawings and lines, from Shape objects rebuilt over
 * document elements, and from a write to XML and parse back. Mouse positions are pixels offset
 * from the page bounds, while shape bounds are in twips.
 */
package com.tf.drawing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.write.XMLWriter;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.XmlOutput;
import com.tf.write.model.XmlParser;
import com.tf.write.model.view5.LineBox;
import com.tf.write.model.view5.PageView;
import com.tf.write.viewer.ui.DrawingToolBar;
import com.tf.xcom.clipart.ClipArtChooser;

/**
 * Pictures, text boxes and shapes of the drawing layer: placed in the layout, kept in the
 * native format, drawn with the mouse, edited with undo.
 */
class DrawingLayerTest
{
	/**
	 * An edit context holding the given text, in the print layout view whose pages the tests read.
	 */
	private static EditContext view( String text )
	{
		EditContext ctx = new EditContext();
		ctx.getDocument().insertText( 0, text, null );
		ctx.setViewMode( EditContext.VIEW_PRINT_LAYOUT );
		return ctx;
	}

	/**
	 * A plain RGB image of w by h pixels as PNG bytes; only its size matters here.
	 */
	private static byte[] png( int w, int h ) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write( new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB ), "png", out );
		return out.toByteArray();
	}

	/**
	 * The first drawing on page 0; callers expect at least one to exist.
	 */
	private static PageView.Drawing drawing( EditContext ctx )
	{
		return ctx.getPageLayout().getPage( 0 ).getDrawings().get( 0 );
	}

	@Test
	void inlinePictureTakesItsSizeInTheLineAndSurvivesWriteAndRead() throws Exception
	{
		EditContext ctx = view( "Hello world" );
		ctx.setCaretPosition( 5 );
		// The last argument true gives an inline picture, anchored at the caret, offset 5.
		Shape s = DrawingLayer.of( ctx ).insertPicture( png( 40, 100 ), "png", true );
		assertTrue( s.isInline() );
		// 40 x 100 pixels are 600 x 1500 twips; the line is as tall, the text after moves right.
		PageView.Drawing d = drawing( ctx );
		assertEquals( new Rectangle( d.bounds.x, d.bounds.y, 600, 1500 ), d.bounds );
		LineBox line = ctx.getPageLayout().getPage( 0 ).getLines().get( 0 );
		assertTrue( line.height >= 1500 );
		// The picture sits at offset 5, so the gap between offsets 5 and 6 is its 600 twips,
		// within half a twip.
		assertEquals( 600, line.getX( 6 ) - line.getX( 5 ), 0.5 );

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Round-trips the document through the native XML writer and parser into a new
		// XMLDocument.
		XMLWriter.create( new OutputStreamWriter( bytes, StandardCharsets.UTF_8 ), ctx.getDocument() ).write();
		XMLDocument back = new XMLDocument();
		XmlOutput out = back.getOutput( 0 );
		new XmlParser().parse( new ByteArrayInputStream( bytes.toByteArray() ), out );
		out.flush();
		// Offset 5 holds the picture element; a Shape rebuilt from it keeps its twip size and its
		// 40-pixel-wide image.
		Element pict = back.getLeafElement( 5 );
		assertEquals( XML.Tag.PICTURE, pict.getTag() );
		Shape again = new Shape( pict );
		assertEquals( 600, again.getBounds().width );
		assertEquals( 1500, again.getBounds().height );
		assertEquals( 40, again.getImage().getWidth() );
		assertEquals( "Hello", back.getText( 0, 5 ) );
	}

	@Test
	void textBoxParagraphIsLaidOutInsideItsBox()
	{
		EditContext ctx = view( "Body text" );
		// Anchored at offset 0 with twip bounds x 3000 to 5400 and y 4000 to 5200, the ranges
		// checked below.
		Shape box = DrawingLayer.of( ctx ).addTextBox( 0, new Rectangle( 3000, 4000, 2400, 1200 ) );
		int in = box.getTextBox().getStartOffset();
		ctx.getDocument().insertText( in, "Boxed words", null );
		LineBox found = null;
		// The line starting at the box's text start is the box's paragraph; the last match wins.
		for( LineBox l : ctx.getPageLayout().getPage( 0 ).getLines() ) if( l.start == in ) found = l;
		assertNotNull( found );
		assertTrue( found.x >= 3000 && found.x < 5400, "x " + found.x );
		assertTrue( found.y >= 4000 && found.y + found.height <= 5200, "y " + found.y );
		// The box is anchored before the body text, which stays as it was.
		assertEquals( XMLDocument.OBJECT_CHAR, ctx.getDocument().charAt( 0 ) );
		assertTrue( ctx.getDocument().getText().endsWith( "Body text\n" ) );
		// Saved placed from the page's corner, as the layout places it.
		assertTrue( box.getAttributes().getAttribute( Shape.STYLE ).toString().endsWith( "mso-position-horizontal-relative:page;mso-position-vertical-relative:page" ) );
	}

	@Test
	void rectangleDrawnWithTheMouseIsFilledDeletedAndRestoredByUndo()
	{
		EditContext ctx = view( "Text under shapes" );
		DrawingLayer layer = DrawingLayer.of( ctx );
		Rectangle page = ctx.getPageLayout().getPageBounds( 0 );
		layer.getContext().setTool( ShapeTypeUtil.RECTANGLE );
		// mousePressed returns true when the layer takes the press; the drag spans 100 by 50
		// pixels, from (50, 60) to (150, 110).
		assertTrue( layer.mousePressed( mouse( ctx, MouseEvent.MOUSE_PRESSED, page.x + 50, page.y + 60 ) ) );
		layer.mouseDragged( mouse( ctx, MouseEvent.MOUSE_DRAGGED, page.x + 150, page.y + 110 ) );
		layer.mouseReleased( mouse( ctx, MouseEvent.MOUSE_RELEASED, page.x + 150, page.y + 110 ) );
		assertEquals( 0, layer.getContext().getTool() );
		Shape s = layer.getSelection().get( 0 );
		assertEquals( ShapeTypeUtil.RECTANGLE, s.getShapeType() );
		// The 100-pixel width converted to twips by the page layout, within 2 twips for rounding.
		assertEquals( Math.round( ctx.getPageLayout().toTwips( 100 ) ), s.getBounds().width, 2 );
		assertEquals( EditContext.EDIT_OBJECT, ctx.getEditMode() );

		// A click beside it goes to the text; a click on it selects it again.
		assertTrue( !layer.mousePressed( mouse( ctx, MouseEvent.MOUSE_PRESSED, page.x + 300, page.y + 300 ) ) );
		assertTrue( layer.getSelection().isEmpty() );
		// (300, 300) lies outside the 50 to 150 by 60 to 110 rectangle, so the press above
		// returned false; (100, 80) lies inside it.
		assertTrue( layer.mousePressed( mouse( ctx, MouseEvent.MOUSE_PRESSED, page.x + 100, page.y + 80 ) ) );
		layer.mouseReleased( mouse( ctx, MouseEvent.MOUSE_RELEASED, page.x + 120, page.y + 80 ) );
		layer.setFillColor( Color.RED );
		assertEquals( Color.RED, layer.getSelection().get( 0 ).getFillColor() );
		// The x read after the release and fill is what undo must bring back.
		int x = layer.getSelection().get( 0 ).getBounds().x;

		// Deleting removes the drawing and its anchor character; the text range excludes the final
		// paragraph mark.
		layer.deleteSelection();
		assertTrue( ctx.getPageLayout().getPage( 0 ).getDrawings().isEmpty() );
		assertEquals( "Text under shapes", ctx.getDocument().getText( 0, ctx.getDocument().getLength() - 1 ) );
		// Undo runs through the action registry by name; the restored drawing keeps its fill
		// colour and position.
		ctx.getActionRegistry().getAction( "Undo" ).actionPerformed( new ActionEvent( ctx, ActionEvent.ACTION_PERFORMED, "Undo" ) );
		Shape back = new Shape( drawing( ctx ).element );
		assertEquals( Color.RED, back.getFillColor() );
		assertEquals( x, back.getBounds().x );
	}

	@Test
	void deleteKeyOnASelectedShapeDeletesTheShapeOnly()
	{
		EditContext ctx = view( "Text under shapes" );
		DrawingLayer.of( ctx ).addShape( ShapeTypeUtil.RECTANGLE, 0, new Rectangle( 2000, 3000, 1000, 800 ) );
		// Looks up the action bound to the Delete key and runs it, so only the shape just added is
		// removed.
		Object name = ctx.getInputMap().get( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ) );
		ctx.getActionMap().get( name ).actionPerformed( new ActionEvent( ctx, ActionEvent.ACTION_PERFORMED, String.valueOf( name ) ) );
		assertTrue( ctx.getPageLayout().getPage( 0 ).getDrawings().isEmpty() );
		assertEquals( "Text under shapes\n", ctx.getDocument().getText() );
	}

	@Test
	void arrowDrawnLeftwardsHasItsHeadWhereTheDragEnded()
	{
		EditContext ctx = view( "Arrows" );
		// Drawn right to left and downwards, from (200, 100) to (100, 150).
		drag( ctx, ShapeTypeUtil.ARROW, 200, 100, 100, 150 );
		PageView.Drawing d = drawing( ctx );
		// Part 1 of the shape's parts is the head; it must reach the left and bottom edges of the
		// bounds, where the drag ended.
		Rectangle head = new Shape( d.element ).getParts( d.bounds ).get( 1 ).shape.getBounds();
		assertTrue( head.x <= d.bounds.x && head.y + head.height >= d.bounds.y + d.bounds.height, head + " " + d.bounds );
	}

	@Test
	void toolbarToolButtonIsLetGoOnceTheShapeIsDrawn()
	{
		EditContext ctx = view( "Tools" );
		DrawingToolBar bar = new DrawingToolBar( () -> ctx, false );
		AbstractButton rect = null;
		for( java.awt.Component c : bar.getComponents() ) if( c instanceof AbstractButton && "Rectangle".equals( ( (AbstractButton)c ).getText() ) ) rect = (AbstractButton)c;
		// Clicking selects the tool, so drag passes 0 to draw with it; once the shape is drawn the
		// button must be released.
		rect.doClick();
		assertTrue( rect.isSelected() );
		drag( ctx, 0, 100, 100, 200, 150 );
		assertTrue( !rect.isSelected() );
	}

	@Test
	void oneUndoTakesBackALineDrawnUpwards()
	{
		EditContext ctx = view( "Lines" );
		// The end point lies above the start; a single undo must remove the whole line.
		drag( ctx, ShapeTypeUtil.LINE, 100, 150, 200, 100 );
		ctx.getActionRegistry().getAction( "Undo" ).actionPerformed( new ActionEvent( ctx, ActionEvent.ACTION_PERFORMED, "Undo" ) );
		assertTrue( ctx.getPageLayout().getPage( 0 ).getDrawings().isEmpty() );
	}

	@Test
	void shiftClickOnTheSelectedShapeKeepsItOnceAndDeleteTakesOnlyIt()
	{
		EditContext ctx = view( "Text under shapes" );
		drag( ctx, ShapeTypeUtil.RECTANGLE, 50, 60, 150, 110 );
		DrawingLayer layer = DrawingLayer.of( ctx );
		Rectangle page = ctx.getPageLayout().getPageBounds( 0 );
		// Button 1 with Shift on the selected rectangle; it must stay selected once, so deleting
		// removes only it and the text stays whole.
		int mods = InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
		layer.mousePressed( new MouseEvent( ctx, MouseEvent.MOUSE_PRESSED, 0L, mods, page.x + 100, page.y + 80, 1, false, MouseEvent.BUTTON1 ) );
		layer.mouseReleased( new MouseEvent( ctx, MouseEvent.MOUSE_RELEASED, 0L, mods, page.x + 100, page.y + 80, 1, false, MouseEvent.BUTTON1 ) );
		layer.deleteSelection();
		assertEquals( "Text under shapes\n", ctx.getDocument().getText() );
	}

	/** Draws with {@code tool} (0: the one chosen) by a drag from (x0, y0) to (x1, y1), pixels from the first page's corner. */
	private static void drag( EditContext ctx, int tool, int x0, int y0, int x1, int y1 )
	{
		DrawingLayer layer = DrawingLayer.of( ctx );
		Rectangle page = ctx.getPageLayout().getPageBounds( 0 );
		// 0 keeps the tool already chosen.
		if( tool != 0 ) layer.getContext().setTool( tool );
		// No drag event is sent; the release alone gives the end point.
		layer.mousePressed( mouse( ctx, MouseEvent.MOUSE_PRESSED, page.x + x0, page.y + y0 ) );
		layer.mouseReleased( mouse( ctx, MouseEvent.MOUSE_RELEASED, page.x + x1, page.y + y1 ) );
	}

	private static MouseEvent mouse( EditContext ctx, int id, int x, int y )
	{
		// Left-button events, click count 1, no popup trigger, with the context as source.
		return new MouseEvent( ctx, id, 0L, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1 );
	}

	@Test
	void picturePanelShownTakesTheSizeOfThePictureSelectedNext() throws Exception
	{
		EditContext ctx = view( "Pictures" );
		DrawingLayer layer = DrawingLayer.of( ctx );
		ctx.setCaretPosition( 3 );
		// Two inline pictures at offset 3, of 60 by 20 and 30 by 30 pixels.
		layer.insertPicture( png( 60, 20 ), "png", true );
		layer.insertPicture( png( 30, 30 ), "png", true );
		PicturePanel panel = new PicturePanel( () -> ctx );
		// The panel is shown while the first picture is selected, then the second is selected; its
		// buttons must act on the second, whose 30 pixels are 450 twips.
		layer.select( layer.getPlaced().get( 0 ).shape, false );
		panel.setVisible( true );
		layer.select( layer.getPlaced().get( 1 ).shape, false );
		for( java.awt.Component c : panel.getComponents() ) if( c instanceof AbstractButton ) ( (AbstractButton)c ).doClick();
		assertEquals( new Rectangle( 0, 0, 450, 450 ), layer.getSelection().get( 0 ).getBounds() );
	}

	@Test
	void noLineColourLeavesTheShapeWithoutALine()
	{
		EditContext ctx = view( "No line" );
		DrawingLayer layer = DrawingLayer.of( ctx );
		layer.addShape( ShapeTypeUtil.RECTANGLE, 0, new Rectangle( 2000, 3000, 1000, 800 ) );
		// A null line colour must leave no part of the shape drawn as a line.
		layer.setLineColor( null );
		PageView.Drawing d = drawing( ctx );
		assertTrue( new Shape( d.element ).getParts( d.bounds ).stream().noneMatch( p -> p.line ) );
	}

	@Test
	void clipArtIsInsertedAsAPicture()
	{
		EditContext ctx = view( "Clip" );
		ctx.setCaretPosition( 4 );
		// There are at least four built-in clip-art names; the first inserts a 48-pixel-wide
		// picture at offset 4, and an unknown name gives null.
		assertTrue( ClipArtChooser.getNames().size() >= 4 );
		Shape s = ClipArtChooser.insert( ctx, ClipArtChooser.getNames().get( 0 ) );
		assertEquals( 48, s.getImage().getWidth() );
		assertEquals( XMLDocument.OBJECT_CHAR, ctx.getDocument().charAt( 4 ) );
		assertNull( ClipArtChooser.insert( ctx, "none.png" ) );
	}
}
