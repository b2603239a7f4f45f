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
import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tf.write.editor.ui.control.FormatPanel;
import com.tf.write.editor.ui.dlg.FormDialog;
import com.tf.write.model.EditContext;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.ActionLookup;
import com.tf.write.viewer.ui.DocumentUtil;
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

	/** The first {@code type} in {@code c} (itself included), or null. */
	private static <T> T componentIn( Component c, Class<T> type )
	{
		if( type.isInstance( c ) ) return type.cast( c );
		if( c instanceof java.awt.Container ) {
			for( Component k : ( (java.awt.Container)c ).getComponents() ) {
				T found = componentIn( k, type );
				if( found != null ) return found;
			}
		}
		return null;
	}

	/** The item of the action {@code name} in the menu bar. */
	private static AbstractButton item( WriteFrame f, String name )
	{
		return (AbstractButton)ActionLookup.find( f.getJMenuBar(), name );
	}

	/** Clicks the item of the action {@code name} in the menu bar; answers the item. */
	private static AbstractButton choose( WriteFrame f, String name )
	{
		item( f, name ).doClick();
		return item( f, name );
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
				JFileChooser c = componentIn( w, JFileChooser.class );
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
	void formatStyleShowsAndHidesTheStylesPanel() throws Exception
	{
		WriteFrame f = start( xmlFile( "style.xml", "Styles" ) );
		onEdt( () -> {
			FormatPanel panel = componentIn( f, FormatPanel.class );
			assertTrue( choose( f, "Style" ).isSelected() );
			assertTrue( panel.isVisible() );
			assertFalse( choose( f, "Style" ).isSelected() );
			assertFalse( panel.isVisible() );
		} );
	}

	@Test
	void fieldShadingAndHideLineToggleTheirSettingFromTheViewMenu() throws Exception
	{
		WriteFrame f = start( xmlFile( "shading.xml", "Shading" ) );
		onEdt( () -> {
			boolean shading = AppSettings.fieldShading, hide = AppSettings.hideLine;
			assertEquals( !shading, choose( f, "FieldShading" ).isSelected() );
			assertEquals( !shading, AppSettings.fieldShading );
			assertEquals( hide, choose( f, "HideLine" ).isSelected() );
			assertEquals( !hide, AppSettings.hideLine );
			choose( f, "FieldShading" );
			choose( f, "HideLine" );
			assertEquals( shading, AppSettings.fieldShading );
			assertEquals( hide, AppSettings.hideLine );
		} );
	}

	@Test
	void oneViewItemIsTickedTheCurrentModes() throws Exception
	{
		WriteFrame f = start( xmlFile( "views.xml", "Views" ) );
		onEdt( () -> assertEquals( "ViewNormal", ticked( f ) ) );
		for( String chosen : new String[] { "ViewPrintLayout", "ViewWeb", "ViewWeb", "ViewNormal" } ) {
			onEdt( () -> {
				choose( f, chosen );
				DocumentUtil.updateActions( f );
				assertEquals( chosen, ticked( f ) );
			} );
		}
		onEdt( () -> assertEquals( 10, f.getPanel().getViewMode() ) );
	}

	/** The names of the ticked view items. */
	private static String ticked( WriteFrame f )
	{
		String names = "";
		for( String v : new String[] { "ViewNormal", "ViewPrintLayout", "ViewWeb", "ViewJS", "ViewLayout" } ) {
			if( item( f, v ).isSelected() ) names += v;
		}
		return names;
	}

	@Test
	void fullScreenAndBackShowTheDocument() throws Exception
	{
		WriteFrame f = start( xmlFile( "full.xml", "Full" ) );
		onEdt( () -> {
			assertTrue( choose( f, "FullScreen" ).isSelected() );
			assertTrue( WriteFrame.mainPanelOf( f ).isShowing() );
			assertFalse( choose( f, "FullScreen" ).isSelected() );
			assertTrue( WriteFrame.mainPanelOf( f ).isShowing() );
		} );
	}

	@Test
	void thePictureToolbarShowsAndHides() throws Exception
	{
		WriteFrame f = start( xmlFile( "picturebar.xml", "Bar" ) );
		onEdt( () -> {
			choose( f, "ShowHideToolBarPicture" );
			assertTrue( f.getToolBarPanel().getPictureView().isShowing() );
			choose( f, "ShowHideToolBarPicture" );
			assertFalse( f.getToolBarPanel().getPictureView().isShowing() );
		} );
	}

	@Test
	void bulletsGoOnAndOffOnTwoParagraphsAndNumberingsTickFollows() throws Exception
	{
		WriteFrame f = start( xmlFile( "bullets.xml", "One\nTwo" ) );
		onEdt( () -> {
			EditContext c = f.getEditContext();
			c.setSelection( 0, c.getDocument().getLength() );
			assertTrue( choose( f, "ListNumbered" ).isSelected() );
			assertEquals( "2 2", listTypes( c ) );
			assertTrue( choose( f, "ListBullet" ).isSelected() );
			assertFalse( item( f, "ListNumbered" ).isSelected() );
			assertEquals( "1 1", listTypes( c ) );
			assertFalse( choose( f, "ListBullet" ).isSelected() );
			assertEquals( "0 0", listTypes( c ) );
		} );
	}

	/** The list type of the first and the last paragraph of the selection, which stays. */
	private static String listTypes( EditContext c )
	{
		int start = c.getSelectionStart(), end = c.getSelectionEnd();
		c.setCaretPosition( start );
		String types = SelectionInfo.of( c ).getParagraph().getListType() + " ";
		c.setCaretPosition( end );
		types += SelectionInfo.of( c ).getParagraph().getListType();
		c.setSelection( start, end );
		return types;
	}

	@Test
	void insertFormOpensTheFormDialog() throws Exception
	{
		WriteFrame f = start( xmlFile( "form.xml", "Form" ) );
		onEdt( () -> {
			boolean[] shown = new boolean[1];
			Timer t = answer( w -> {
				if( !( w instanceof FormDialog ) ) return false;
				shown[0] = true;
				w.dispose();
				return true;
			} );
			choose( f, "Form" );
			t.stop();
			assertTrue( shown[0] );
		} );
	}
}
