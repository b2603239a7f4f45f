package com.tf.write;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tf.common.dlg.AutoRecoveryDialog;
import com.tf.common.manager.AppManager;
import com.tf.write.editor.ui.dlg.HyperlinkDialog;
import com.tf.write.editor.ui.dlg.field.FieldDialog;
import com.tf.write.model.ClipboardState;
import com.tf.write.model.EditContext;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.Hyperlink;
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

	/** The first component in {@code c} (itself included) that {@code p} accepts, or null. */
	private static Component find( Component c, java.util.function.Predicate<Component> p )
	{
		if( p.test( c ) ) return c;
		if( c instanceof java.awt.Container ) {
			for( Component k : ( (java.awt.Container)c ).getComponents() ) {
				Component found = find( k, p );
				if( found != null ) return found;
			}
		}
		return null;
	}

	/** Answers the file dialog that shows next with {@code file}. */
	private static Timer choose( File file )
	{
		return answer( w -> {
			JFileChooser c = (JFileChooser)find( w, k -> k instanceof JFileChooser );
			if( c == null ) return false;
			c.setSelectedFile( file );
			c.approveSelection();
			return true;
		} );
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
			Timer t = choose( png );
			perform( f, "InsertImage" );
			t.stop();
			assertNotNull( f.getEditContext().getDocument().getElement( 8, XML.Tag.PICTURE ) );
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

	@Test
	void hyperlinkFromTheDialogPastesAsALinkAndIsOneAfterSaving() throws Exception
	{
		File file = xmlFile( "link.xml", "Go \nAgain " );
		WriteFrame f = start( file );
		onEdt( () -> {
			EditContext ctx = f.getEditContext();
			ctx.setCaretPosition( 3 );
			Timer t = answer( w -> {
				if( !( w instanceof HyperlinkDialog ) ) return false;
				( (JTextField)( (HyperlinkDialog)w ).getControl( "IDC_TXT_ADDRESS" ) ).setText( "http://example.com/" );
				( (JTextField)( (HyperlinkDialog)w ).getControl( "IDC_TXT_DISPLAY_TEXT" ) ).setText( "Example site" );
				( (JButton)( (HyperlinkDialog)w ).getControl( "IDC_BTN_OK" ) ).doClick();
				return true;
			} );
			perform( f, "DoHyperlink" );
			t.stop();
			ctx.setCaretPosition( text( f ).indexOf( "Example" ) + 2 );
			perform( f, "CopyHyperlink" );
			assertEquals( "Example site", ClipboardState.getClipboard().getData( DataFlavor.stringFlavor ) );
			ctx.setCaretPosition( text( f ).indexOf( "Again " ) + 6 );
			perform( f, "Paste" );
			perform( f, "Save" );
			f.quit( 2 );
		} );
		WriteFrame again = start( file );
		await( () -> text( again ).contains( "Again" ) );
		onEdt( () -> {
			String text = text( again );
			assertTrue( text.indexOf( "Example site" ) < text.indexOf( "Again" ) && text.lastIndexOf( "Example site" ) > text.indexOf( "Again" ), text );
			for( int at : new int[] { text.indexOf( "Example" ), text.lastIndexOf( "Example" ) } ) {
				again.getEditContext().setCaretPosition( at + 2 );
				assertEquals( "http://example.com/", ( (Hyperlink)again.getSelectionInfo().getFieldInfo().getCurrentField() ).getTarget() );
			}
		} );
	}

	@Test
	void fileNameFieldShowsTheFileNameAndAfterSaveAsTheNewOne() throws Exception
	{
		WriteFrame f = start( xmlFile( "named.xml", "Name: " ) );
		File renamed = dir.resolve( "renamed.xml" ).toFile();
		onEdt( () -> {
			EditContext ctx = f.getEditContext();
			XMLDocument doc = ctx.getDocument();
			ctx.setCaretPosition( 6 );
			FieldDialog d = new FieldDialog( f );
			d.setModal( false );
			d.selectField( "FILENAME" );
			d.setVisible( true );
			( (JButton)d.getControl( "IDC_OK" ) ).doClick();
			assertEquals( "named.xml", ComplexField.read( doc, FieldEngine.findFields( doc ).get( 0 ) ).getResultText() );
			Timer t = choose( renamed );
			perform( f, "SaveAs" );
			t.stop();
			ctx.setSelection( 0, doc.getLength() - 1 );
			perform( f, "FieldUpdate" );
			assertEquals( "renamed.xml", ComplexField.read( doc, FieldEngine.findFields( doc ).get( 0 ) ).getResultText() );
		} );
	}

	@Test
	void documentReopenedFromTheRecoveryDialogIsTitledRecovered() throws Exception
	{
		Path wbf = Path.of( AppManager.getInstance().getAutoSaveDirectory(), "lost.xml.wbf" );
		Files.move( xmlFile( "lost.xml", "Kept by auto-save" ).toPath(), wbf );
		Timer t = answer( w -> {
			if( !( w instanceof AutoRecoveryDialog ) ) return false;
			( (JButton)find( w, k -> "Open".equals( k.getName() ) ) ).doClick();
			return true;
		} );
		try {
			start( xmlFile( "other.xml", "Other" ) );
			assertEquals( "lost.xml.wbf (Recovered) - Write", await( () -> {
				for( Frame f : Frame.getFrames() ) {
					if( f.isShowing() && f.getTitle().startsWith( "lost.xml" ) ) return f.getTitle();
				}
				return null;
			} ) );
		}
		finally {
			t.stop();
			Files.deleteIfExists( wbf );
		}
	}
}
