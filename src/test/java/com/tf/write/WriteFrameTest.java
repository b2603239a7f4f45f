package com.tf.write;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tf.drawing.DrawingLayer;
import com.tf.write.editor.action.StyleTextbox;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.SaveConfirmDialog;

/** The editor window as {@link WriteFrame#main} starts it, one test a job (under Xvfb). */
class WriteFrameTest
{
	@TempDir
	static Path dir;

	@BeforeAll
	static void config() throws Exception
	{
		System.setProperty( "write.config.dir", Files.createDirectories( dir.resolve( "config" ) ).toString() );
	}

	/** The windows stored their bounds in the shared settings: later tests start from none. */
	@AfterAll
	static void forgetBounds()
	{
		AppSettings.windowWidth = AppSettings.windowHeight = 0;
	}

	@AfterEach
	void closeAll() throws Exception
	{
		onEdt( () -> {
			for( Frame f : Frame.getFrames() ) {
				if( f instanceof WriteFrame && f.isDisplayable() ) ( (WriteFrame)f ).quit( 2 );
			}
		} );
	}

	interface Job
	{
		void run() throws Exception;
	}

	private static void onEdt( Job job ) throws Exception
	{
		Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait( () -> {
			try {
				job.run();
			}
			catch( Exception e ) {
				failure[0] = e;
			}
		} );
		if( failure[0] != null ) throw failure[0];
	}

	private static <T> T await( Supplier<T> probe ) throws Exception
	{
		for( int i = 0; i < 200; i++ ) {
			T[] value = newArray( 1 );
			EventQueue.invokeAndWait( () -> value[0] = probe.get() );
			if( value[0] != null && !Boolean.FALSE.equals( value[0] ) ) return value[0];
			Thread.sleep( 50 );
		}
		throw new AssertionError( "timed out" );
	}

	@SuppressWarnings( "unchecked" )
	private static <T> T[] newArray( int n )
	{
		return (T[])new Object[n];
	}

	/** A native file holding {@code text}. */
	private static File xmlFile( String name, String text ) throws Exception
	{
		EditContext c = new EditContext();
		c.getDocument().insertString( 0, text, null );
		File f = dir.resolve( name ).toFile();
		XMLWriter.create( new FileWriter( f, java.nio.charset.StandardCharsets.UTF_8 ), c.getDocument() ).write();
		return f;
	}

	/** Starts the program on {@code file} and waits for the window showing it. */
	private static WriteFrame start( File file ) throws Exception
	{
		onEdt( () -> WriteFrame.main( new String[] { file.getPath() } ) );
		return (WriteFrame)await( () -> DocumentOpener2.getWindow( file.getAbsolutePath() ) );
	}

	private static String text( EditorWindow w )
	{
		XMLDocument d = w.getEditContext().getDocument();
		return d.getText( 0, d.getLength() );
	}

	private static void type( EditContext ctx, String s )
	{
		for( char c : s.toCharArray() ) {
			KeyEvent e = new KeyEvent( ctx, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c );
			for( KeyListener l : ctx.getKeyListeners() ) l.keyTyped( e );
		}
	}

	private static void perform( WriteFrame f, String name )
	{
		f.getActionMap().get( name ).actionPerformed( new ActionEvent( f, ActionEvent.ACTION_PERFORMED, name ) );
	}

	/** Presses, on the event thread, what {@code answer} finds in a shown window, until it finds it. */
	private static Timer answer( java.util.function.Predicate<Window> answer )
	{
		Timer t = new Timer( 50, null );
		t.addActionListener( e -> {
			for( Window w : Window.getWindows() ) {
				if( w.isShowing() && answer.test( w ) ) t.stop();
			}
		} );
		t.start();
		return t;
	}

	private static JFileChooser chooserIn( Component c )
	{
		if( c instanceof JFileChooser ) return (JFileChooser)c;
		if( c instanceof java.awt.Container ) {
			for( Component k : ( (java.awt.Container)c ).getComponents() ) {
				JFileChooser found = chooserIn( k );
				if( found != null ) return found;
			}
		}
		return null;
	}

	@Test
	void startsWithAFileAndShowsItsText() throws Exception
	{
		WriteFrame f = start( xmlFile( "start.xml", "Hello from a file" ) );
		assertEquals( "Hello from a file", await( () -> text( f ).trim() ) );
		assertNotNull( f.getJMenuBar() );
		assertEquals( 8, f.getToolBarCount() );
	}

	@Test
	void typedTextIsMadeBoldAndCentredThroughTheActionMap() throws Exception
	{
		WriteFrame f = start( xmlFile( "format.xml", "" ) );
		onEdt( () -> {
			EditContext ctx = f.getEditContext();
			type( ctx, "Typed" );
			ctx.setSelection( 0, 5 );
			perform( f, "CharBold" );
			perform( f, "AlignCenter" );
			assertEquals( "Typed", text( f ).trim() );
			SelectionInfo info = SelectionInfo.of( ctx );
			assertTrue( info.getCharFormat().isBold() );
			assertEquals( SelectionInfo.ParagraphFormat.CENTER, info.getParagraph().getAlignment() );
		} );
	}

	@Test
	void opensASecondFileInASecondWindow() throws Exception
	{
		WriteFrame f = start( xmlFile( "first.xml", "First" ) );
		File second = xmlFile( "second.xml", "Second" );
		new Thread( () -> DocumentOpener2.open( second.getPath(), f ) ).start();
		EditorWindow w = await( () -> DocumentOpener2.getWindow( second.getAbsolutePath() ) );
		assertTrue( w != f );
		assertEquals( "Second", await( () -> w.getEditContext() == null ? null : text( w ).trim() ) );
		assertEquals( "First", text( f ).trim() );
	}

	@Test
	void insertsAPictureThroughInsertImage() throws Exception
	{
		WriteFrame f = start( xmlFile( "picture.xml", "Picture:" ) );
		File png = dir.resolve( "dot.png" ).toFile();
		ImageIO.write( new BufferedImage( 4, 4, BufferedImage.TYPE_INT_RGB ), "png", png );
		onEdt( () -> {
			f.getEditContext().setCaretPosition( 8 );
			Timer t = answer( w -> {
				JFileChooser c = chooserIn( w );
				if( c == null ) return false;
				c.setSelectedFile( png );
				c.approveSelection();
				return true;
			} );
			perform( f, "InsertImage" );
			t.stop();
			assertNotNull( f.getEditContext().getDocument().getElement( 8, XML.Tag.PICTURE ) );
		} );
	}

	/** A window on "Body\nHeading", the second paragraph a Heading 2. */
	private static WriteFrame outline( String name ) throws Exception
	{
		WriteFrame f = start( xmlFile( name, "Body\nHeading" ) );
		onEdt( () -> {
			AttributeMap h2 = new AttributeMap();
			h2.addAttribute( ElementUtil.STYLE, "Heading2" );
			f.getEditContext().getDocument().setParagraphAttributes( 5, 0, h2, false );
		} );
		return f;
	}

	@Test
	void outlineLevelBoxSetsLevelOneOnBodyTextAndOnAHeading() throws Exception
	{
		WriteFrame f = outline( "outline.xml" );
		onEdt( () -> {
			EditContext ctx = f.getEditContext();
			ctx.setCaretPosition( 1 );
			f.getOutlineLevelCombo().setSelectedIndex( 0 );
			assertEquals( 0, ctx.getDocument().getParagraphElement( 1 ).getAttribute( ElementUtil.OUTLINE_LEVEL ) );
			ctx.setCaretPosition( 6 );
			f.getOutlineLevelCombo().setSelectedIndex( 0 );
			assertEquals( "Heading1", ctx.getDocument().getParagraphElement( 6 ).getStyleId() );
		} );
	}

	@Test
	void promoteTurnsAHeadingTwoIntoAHeadingOne() throws Exception
	{
		WriteFrame f = outline( "promote.xml" );
		onEdt( () -> {
			f.getEditContext().setCaretPosition( 6 );
			perform( f, "Promote" );
			assertEquals( "Heading1", f.getEditContext().getDocument().getParagraphElement( 6 ).getStyleId() );
		} );
	}

	@Test
	void pictureToolbarAndStyleTextboxOpenOnASelectedPictureAndTextBox() throws Exception
	{
		WriteFrame f = start( xmlFile( "shapes.xml", "Shapes" ) );
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write( new BufferedImage( 4, 4, BufferedImage.TYPE_INT_RGB ), "png", png );
		onEdt( () -> {
			DrawingLayer layer = DrawingLayer.of( f.getEditContext() );
			f.getEditContext().setCaretPosition( 6 );
			layer.select( layer.insertPicture( png.toByteArray(), "png", true ), false );
			perform( f, "PictureToolbar" );
			assertTrue( f.getPanelManager().getPicturePanel().isShowing() );
			layer.select( layer.addTextBox( 0, new Rectangle( 3000, 4000, 2400, 1200 ) ), false );
			assertEquals( 1, new StyleTextbox().getState( f ) );
		} );
	}

	@Test
	void togglesTheFormatToolbar() throws Exception
	{
		WriteFrame f = start( xmlFile( "bars.xml", "Bars" ) );
		onEdt( () -> {
			boolean shown = f.getToolBar( 2 ).isVisible();
			perform( f, "ShowHideToolBarFormat" );
			assertEquals( !shown, f.getToolBar( 2 ).isVisible() );
			perform( f, "ShowHideToolBarFormat" );
			assertEquals( shown, f.getToolBar( 2 ).isVisible() );
		} );
	}

	@Test
	void zoomsTo200PercentFromTheZoomBox() throws Exception
	{
		WriteFrame f = start( xmlFile( "zoom.xml", "Zoom" ) );
		onEdt( () -> {
			f.getZoomBoxes()[0].setSelectedItem( "200%" );
			assertEquals( 2.0f, f.getPanel().getZoomRatio(), 0.001f );
		} );
	}

	@Test
	void savesAndOpensAgainToTheSameTextAndFormatting() throws Exception
	{
		File file = xmlFile( "saved.xml", "" );
		WriteFrame f = start( file );
		onEdt( () -> {
			type( f.getEditContext(), "Kept" );
			f.getEditContext().setSelection( 0, 4 );
			perform( f, "CharBold" );
			perform( f, "AlignCenter" );
			perform( f, "Save" );
			assertFalse( f.getEditContext().getDocument().isModified() );
			f.quit( 2 );
		} );
		WriteFrame again = start( file );
		assertEquals( "Kept", await( () -> text( again ).trim() ) );
		onEdt( () -> {
			again.getEditContext().setSelection( 0, 4 );
			SelectionInfo info = SelectionInfo.of( again.getEditContext() );
			assertTrue( info.getCharFormat().isBold() );
			assertEquals( SelectionInfo.ParagraphFormat.CENTER, info.getParagraph().getAlignment() );
		} );
	}

	@Test
	void closingAModifiedDocumentAndAnsweringNoLeavesTheFileUntouched() throws Exception
	{
		File file = xmlFile( "untouched.xml", "Original" );
		byte[] before = Files.readAllBytes( file.toPath() );
		WriteFrame f = start( file );
		onEdt( () -> {
			type( f.getEditContext(), "Changed " );
			Timer t = answer( w -> {
				if( !( w instanceof SaveConfirmDialog ) ) return false;
				( (AbstractButton)( (SaveConfirmDialog)w ).getControl( "IDC_NO" ) ).doClick();
				return true;
			} );
			assertTrue( f.quit( 3 ) );
			t.stop();
			assertFalse( f.isDisplayable() );
		} );
		assertArrayEquals( before, Files.readAllBytes( file.toPath() ) );
	}
}
