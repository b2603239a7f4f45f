/*
 * Drives the editor window end to end as WriteFrame.main starts it. Each test writes a native XML
 * file into a shared temporary folder with xmlFile, opens a window on it with start, acts through
 * the action map, menu items and directly dispatched key and mouse events, and then reads back the
 * text, attributes and control states. Work on components runs on the event thread through onEdt,
 * and waiting is done by polling there with await. Modal dialogs are answered by Swing timers
 * (answer, reply, choose) that fire on the event thread while the action that showed the dialog is
 * still waiting. After each test closeAll quits every remaining WriteFrame; settings go to a
 * temporary config folder.
 */
package com.tf.write;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.plaf.MenuItemUI;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tf.common.abs.ResourcePanel;
import com.tf.drawing.DrawingLayer;
import com.tf.write.editor.action.PictureToolbar;
import com.tf.write.editor.action.StyleTextbox;
import com.tf.write.editor.action.WriteWordIterator;
import com.tf.write.editor.ui.control.DoubleClickButtonModel;
import com.tf.write.editor.ui.control.FormatPanel;
import com.tf.write.editor.ui.control.PopupMenuOwner;
import com.tf.write.editor.ui.dlg.FormDialog;
import com.tf.write.model.ClipboardState;
import com.tf.write.model.AttributeMap;
import com.tf.write.editor.ui.dlg.field.FieldDialog;
import com.tf.write.editor.ui.dlg.HyperlinkDialog;
import com.tf.write.editor.ui.dlg.OptionDialog;
import com.tf.write.editor.ui.dlg.ZoomDialog;
import com.tf.common.manager.AppManager;
import com.tf.common.dlg.AutoRecoveryDialog;
import com.tf.write.editor.ui.control.ToolbarPanel;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.Style;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.Hyperlink;
import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.ComplexField;
import com.tf.write.resource.WriteActionResource;
import com.tf.write.util.ActionLookup;
import com.tf.write.viewer.ui.DocumentUtil;
import com.tf.write.viewer.ui.control.ruler.Ruler;
import com.tf.write.viewer.ui.dlg.SaveConfirmDialog;

/** The editor window as {@link WriteFrame#main} starts it, one test a job (under Xvfb). */
class WriteFrameTest
{
	@TempDir
	static Path dir;

	@BeforeAll
	static void config() throws Exception
	{
		// Set before any window starts, so the program's settings are read from and written to the
		// temporary folder.
		System.setProperty( "write.config.dir", Files.createDirectories( dir.resolve( "config" ) ).toString() );
	}

	/** The windows stored their bounds in the shared settings: later tests start from none. */
	@AfterAll
	static void forgetBounds()
	{
		// AppSettings fields are static and outlive this class's tests, so the stored window size
		// is cleared for later tests.
		AppSettings.windowWidth = AppSettings.windowHeight = 0;
	}

	@AfterEach
	void closeAll() throws Exception
	{
		// Every WriteFrame still displayable after a test is quit with quit(2); frames already
		// disposed are skipped.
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

	/**
	 * Runs the job with invokeAndWait and rethrows its checked exception on the test thread. An
	 * assertion failure is an Error, not caught here; invokeAndWait reports it as an
	 * InvocationTargetException, which still fails the test.
	 */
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

	/**
	 * Probes on the event thread up to 200 times, 50 ms apart. A result counts when it is neither
	 * null nor Boolean.FALSE, so a Boolean probe waits for true and any other probe for a value,
	 * which is returned; otherwise it fails with "timed out".
	 */
	private static <T> T await( Supplier<T> probe ) throws Exception
	{
		for( int i = 0; i < 200; i++ ) {
			// A one-element array is a holder the lambda on the event thread can write to.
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
		// The array is an Object[] cast to T[]; it is only used as a holder, never handed out as a
		// T[].
		return (T[])new Object[n];
	}

	/** A native file holding {@code text}. */
	private static File xmlFile( String name, String text ) throws Exception
	{
		// The text goes into a fresh document, with "\n" parting paragraphs as the tests use it,
		// and is written by XMLWriter as UTF-8; an existing file of the same name in the shared
		// folder is overwritten.
		EditContext c = new EditContext();
		c.getDocument().insertString( 0, text, null );
		File f = dir.resolve( name ).toFile();
		XMLWriter.create( new FileWriter( f, java.nio.charset.StandardCharsets.UTF_8 ), c.getDocument() ).write();
		return f;
	}

	/** Starts the program on {@code file} and waits for the window showing it. */
	private static WriteFrame start( File file ) throws Exception
	{
		// main runs on the event thread with the path as its only argument; the window is then
		// looked up through DocumentOpener2 by absolute path until one exists.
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
		// KEY_TYPED events go straight to the context's key listeners, so typing works without the
		// window having keyboard focus.
		for( char c : s.toCharArray() ) {
			KeyEvent e = new KeyEvent( ctx, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c );
			for( KeyListener l : ctx.getKeyListeners() ) l.keyTyped( e );
		}
	}

	private static void perform( WriteFrame f, String name )
	{
		// The event's command is the action's name, as a menu item would send it.
		f.getActionMap().get( name ).actionPerformed( new ActionEvent( f, ActionEvent.ACTION_PERFORMED, name ) );
	}

	/** Presses, on the event thread, what {@code answer} finds in a shown window, until it finds it. */
	private static Timer answer( java.util.function.Predicate<Window> answer )
	{
		// The timer fires on the event thread, which a modal dialog keeps pumping, so the
		// predicate runs while the action that opened the dialog is still waiting. It stops itself
		// the first time the predicate holds; callers stop it as well, for the case where it never
		// held.
		Timer t = new Timer( 50, null );
		t.addActionListener( e -> {
			for( Window w : Window.getWindows() ) {
				if( w.isShowing() && answer.test( w ) ) t.stop();
			}
		} );
		t.start();
		return t;
	}

	/** The components of {@code type} in {@code c} and below it. */
	private static <T> List<T> all( Component c, Class<T> type )
	{
		List<T> found = new ArrayList<T>();
		if( type.isInstance( c ) ) found.add( type.cast( c ) );
		if( c instanceof java.awt.Container ) {
			// A JMenu's items are reached through getMenuComponents, since they are not among the
			// menu's own children.
			for( Component k : c instanceof JMenu ? ( (JMenu)c ).getMenuComponents() : ( (java.awt.Container)c ).getComponents() ) found.addAll( all( k, type ) );
		}
		return found;
	}

	/** The message of the question {@code action} asks in {@code f}, answered with {@code option}. */
	private static String question( WriteFrame f, String action, int option ) throws Exception
	{
		// The action runs inside onEdt so that the timer answers its dialog; the message returned
		// is that of the first pane found, and with none asked the iterator throws.
		java.util.Set<JOptionPane> asked = new java.util.HashSet<JOptionPane>();
		onEdt( () -> {
			Timer t = reply( option, asked );
			perform( f, action );
			t.stop();
		} );
		return String.valueOf( asked.iterator().next().getMessage() );
	}

	/** Answers every save question with {@code option}, counting the questions in {@code asked}. */
	private static Timer reply( int option, java.util.Set<JOptionPane> asked )
	{
		// The set answers each pane once and counts the questions. The predicate always returns
		// false, so the timer keeps answering until the caller stops it, and setting a pane's
		// value closes the dialog that JOptionPane built for it.
		return answer( w -> {
			for( JOptionPane p : all( w, JOptionPane.class ) ) {
				if( asked.add( p ) ) p.setValue( Integer.valueOf( option ) );
			}
			return false;
		} );
	}

	private static void mouse( EditContext ctx, int id, int x, int y )
	{
		// A single left-button event with click count 1, dispatched to the context itself.
		ctx.dispatchEvent( new MouseEvent( ctx, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1 ) );
	}

	/** Answers the file dialog that shows next with {@code file}. */
	private static Timer choose( File file )
	{
		// Picks the file in the first file chooser it finds and approves it, which closes the
		// dialog.
		return answer( w -> {
			List<JFileChooser> c = all( w, JFileChooser.class );
			if( c.isEmpty() ) return false;
			c.get( 0 ).setSelectedFile( file );
			c.get( 0 ).approveSelection();
			return true;
		} );
	}

	/** The item of the action {@code name} in the menu bar. */
	private static AbstractButton menuItem( WriteFrame f, String name )
	{
		return (AbstractButton)ActionLookup.find( f.getJMenuBar(), name );
	}

	/** Clicks the item of the action {@code name} in the menu bar; answers the item. */
	private static AbstractButton clickMenu( WriteFrame f, String name )
	{
		// The item is looked up again after the click, and the caller uses it to check the state
		// the click left.
		menuItem( f, name ).doClick();
		return menuItem( f, name );
	}

	/** Clicks the button labelled {@code text} in {@code c}, if there is one. */
	private static boolean press( Component c, String text )
	{
		for( AbstractButton b : all( c, AbstractButton.class ) ) {
			if( text.equals( b.getText() ) ) {
				b.doClick();
				return true;
			}
		}
		return false;
	}

	private static void release( Component c )
	{
		// A left-button release at (1, 1) without modifiers; the styles panel items and the table
		// grid act on it.
		c.dispatchEvent( new MouseEvent( c, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1 ) );
	}

	/** The item named {@code name} (the selected one for null) of the styles panel of {@code f}. */
	private static ToolbarPanel item( WriteFrame f, String name )
	{
		// A ToolbarPanel's toString is the name of its item; for null the selected panel is
		// answered, and null if none matches.
		return all( f, ToolbarPanel.class ).stream().filter( p -> name == null ? p.isSelected() : name.equals( p.toString() ) ).findFirst().orElse( null );
	}

	@Test
	void startsWithAFileAndShowsItsText() throws Exception
	{
		WriteFrame f = start( xmlFile( "start.xml", "Hello from a file" ) );
		assertEquals( "Hello from a file", await( () -> text( f ).trim() ) );
		// Every menu item is an action named in Actions.properties: no internal route shows its raw name.
		assertTrue( all( f.getJMenuBar(), JMenuItem.class ).stream().filter( i -> !( i instanceof JMenu ) && i.getText().matches( "\\D.*" ) )
				.allMatch( i -> WriteActionResource.getResourceMap().containsKey( i.getActionCommand() ) ) );
		assertEquals( 8, f.getToolBarCount() );
		// Text without a font of its own is drawn in Serif; the font box says so.
		assertTrue( await( () -> "Serif".equals( f.getFontNameBox().getSelectedItem() ) ) );
	}

	@Test
	void typedTextIsMadeBoldAndCentredThroughTheActionMap() throws Exception
	{
		WriteFrame f = start( xmlFile( "format.xml", "" ) );
		onEdt( () -> {
			EditContext ctx = f.getEditContext();
			// Typing starts in the empty document, and the selection then covers exactly the five
			// typed characters.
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
	void theFormatPainterPaintsWhatTheMouseSelectsOnceOrAfterADoubleClickUntilSwitchedOff() throws Exception
	{
		WriteFrame f = start( xmlFile( "painter.xml", "Bold one two six" ) );
		// The file loads asynchronously, so the steps wait until its text is shown.
		await( () -> text( f ).startsWith( "Bold" ) );
		onEdt( () -> {
			f.getEditContext().setSelection( 0, 4 );
			perform( f, "CharBold" );
			perform( f, "FormatCopy" );
			// One FormatCopy paints one drag: "one" turns bold and "two", dragged afterwards, does
			// not.
			assertEquals( "true false", drag( f, "one" ) + " " + drag( f, "two" ) );
			f.getEditContext().setSelection( 0, 4 );
			perform( f, "FormatCopy" );
			// The double-click command keeps the painter on, so both "two" and "six" turn bold.
			f.getActionMap().get( "FormatCopy" ).actionPerformed( new ActionEvent( f, ActionEvent.ACTION_PERFORMED, DoubleClickButtonModel.DOUBLE_CLICK_COMMAND ) );
			assertEquals( "true true", drag( f, "two" ) + " " + drag( f, "six" ) );
		} );
	}

	@Test
	void pasteFormatFromTheMenuUsesUpTheCopySoTheNextDoubleClickKeepsThePainterOn() throws Exception
	{
		WriteFrame f = start( xmlFile( "painted.xml", "First Last tart more" ) );
		await( () -> text( f ).startsWith( "First" ) );
		EditContext ctx = f.getEditContext();
		// Offsets 7, 12 and 17 lie inside "Last", "tart" and "more"; the string lists whether each
		// is bold, then whether the FormatCopy item is ticked.
		Supplier<String> boldAndTicked = () -> Arrays.stream( new int[] { 7, 12, 17 } )
				.mapToObj( at -> ElementUtil.isBold( ctx.getDocument().getLeafElement( at ).getAttributes() ) + " " ).reduce( "", String::concat )
				+ menuItem( f, "FormatCopy" ).isSelected();
		onEdt( () -> {
			ctx.setSelection( 0, 5 );
			perform( f, "CharBold" );
			ctx.setSelection( 1, 3 );
			perform( f, "FormatCopy" );
			ctx.setSelection( 6, 10 );
			// A paste from the menu over "Last" uses up the single copy, so only "Last" is bold
			// and the item is unticked afterwards.
			clickMenu( f, "FormatPaste" );
		} );
		// A separate job, so that events queued by the menu click have run before the check.
		onEdt( () -> {
			assertEquals( "true false false false", boldAndTicked.get() );
			ctx.setSelection( 1, 3 );
			perform( f, "FormatCopy" );
			f.getActionMap().get( "FormatCopy" ).actionPerformed( new ActionEvent( f, ActionEvent.ACTION_PERFORMED, DoubleClickButtonModel.DOUBLE_CLICK_COMMAND ) );
			// After the double-click the painter stays on, so both pastes from the menu apply and
			// the item stays ticked.
			for( int at : new int[] { 11, 16 } ) {
				ctx.setSelection( at, at + 4 );
				clickMenu( f, "FormatPaste" );
			}
		} );
		onEdt( () -> assertEquals( "true true true true", boldAndTicked.get() ) );
	}

	@Test
	void aCellChosenOnTheTableGridOfTheToolbarInsertsATableOfThatSize() throws Exception
	{
		assertEquals( "2 3", tableFromGrid( "grid.xml", grid -> {
			assertEquals( 26, ( (JPopupMenu)grid.getParent() ).getInvoker().getHeight() ); // the button's size as the toolbar asks
			// The pointer at (50, 30) over the grid, then the release there, is expected to insert
			// 2 rows by 3 columns.
			grid.dispatchEvent( new MouseEvent( grid, MouseEvent.MOUSE_MOVED, 0, 0, 50, 30, 0, false ) );
			release( grid );
		} ) );
	}

	@Test
	void aDragAcrossTheTableGridOfTheToolbarInsertsATableOfTheSizeWhereItEnds() throws Exception
	{
		assertEquals( "2 3", tableFromGrid( "dragged.xml", grid -> {
			// Pressed at (10, 10) and released at (50, 30): the size is taken where the drag ends,
			// 2 by 3.
			for( int[] e : new int[][] { { MouseEvent.MOUSE_MOVED, 10, 10 }, { MouseEvent.MOUSE_PRESSED, 10, 10 }, { MouseEvent.MOUSE_DRAGGED, 50, 30 }, { MouseEvent.MOUSE_RELEASED, 50, 30 } } ) {
				grid.dispatchEvent( new MouseEvent( grid, e[0], 0, InputEvent.BUTTON1_DOWN_MASK, e[1], e[2], 1, false, MouseEvent.BUTTON1 ) );
			}
		} ) );
	}

	/**
	 * Opens the toolbar's table grid in a window on a new file {@code name}, lets {@code choose}
	 * pick on it, checks that the grid closed and answers the inserted table's rows and columns.
	 */
	private static String tableFromGrid( String name, Consumer<Component> choose ) throws Exception
	{
		WriteFrame f = start( xmlFile( name, "Text" ) );
		await( () -> text( f ).startsWith( "Text" ) );
		onEdt( () -> {
			// The first PopupMenuOwner in the window is the table button; pressing it opens its
			// popup, whose first component is the grid.
			PopupMenuOwner button = all( f, PopupMenuOwner.class ).get( 0 );
			button.dispatchEvent( new MouseEvent( button, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1 ) );
			choose.accept( button.getPopupMenu().getComponent( 0 ) );
			assertFalse( button.getPopupMenu().isVisible() );
		} );
		String[] size = new String[1];
		onEdt( () -> {
			Element table = f.getEditContext().getDocument().getTableAt( 0 );
			// Rows are the table's children; columns are the first row's children minus one, the
			// row's end mark.
			size[0] = table.getElementCount() + " " + ( table.getElement( 0 ).getElementCount() - 1 ); // a row ends in its end mark
		} );
		return size[0];
	}

	/** Selects {@code word} with a mouse drag; answers whether it is bold then. */
	private static boolean drag( WriteFrame f, String word )
	{
		EditContext ctx = f.getEditContext();
		int at = text( f ).indexOf( word );
		// The two positions give the drag's screen points; 2 pixels below their top keeps the
		// pointer on the line.
		Rectangle from = ctx.getPageLayout().modelToView( at ), to = ctx.getPageLayout().modelToView( at + word.length() );
		mouse( ctx, MouseEvent.MOUSE_PRESSED, from.x, from.y + 2 );
		mouse( ctx, MouseEvent.MOUSE_DRAGGED, to.x, to.y + 2 );
		mouse( ctx, MouseEvent.MOUSE_RELEASED, to.x, to.y + 2 );
		// Reads the character after the word's first one, which lies inside the word.
		return ElementUtil.isBold( ctx.getDocument().getLeafElement( at + 1 ).getAttributes() );
	}

	@Test
	void opensASecondFileInASecondWindow() throws Exception
	{
		WriteFrame f = start( xmlFile( "first.xml", "First" ) );
		File second = xmlFile( "second.xml", "Second" );
		// Opening runs off the event thread, and the second window is found by its absolute path.
		new Thread( () -> DocumentOpener2.open( second.getPath(), f ) ).start();
		EditorWindow w = await( () -> DocumentOpener2.getWindow( second.getAbsolutePath() ) );
		assertTrue( w != f );
		assertEquals( "Second", await( () -> w.getEditContext() == null ? null : text( w ).trim() ) );
		assertEquals( "First", text( f ).trim() );
		onEdt( () -> {
			JMenu m = (JMenu)menuItem( f, "MenuWindow" );
			// Selected as if opened, so the window list is filled; the check boxes are read in
			// menu order.
			m.setSelected( true );
			// The window list ticks this window's document only.
			assertEquals( "[true, false]", Arrays.stream( m.getMenuComponents() ).filter( c -> c instanceof JCheckBoxMenuItem )
					.map( c -> ( (JCheckBoxMenuItem)c ).isSelected() ).toList().toString() );
			m.setSelected( false );
		} );
	}

	@Test
	void insertsAPictureThroughInsertImage() throws Exception
	{
		WriteFrame f = start( xmlFile( "picture.xml", "Picture:" ) );
		File png = dir.resolve( "dot.png" ).toFile();
		// A 4-by-4 pixel PNG is enough for an insertable picture.
		ImageIO.write( new BufferedImage( 4, 4, BufferedImage.TYPE_INT_RGB ), "png", png );
		onEdt( () -> {
			// Offset 8 is the end of "Picture:", where the picture element is expected.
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
			// Bar 2 is the Format bar; two toggles must restore its first visibility.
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
			// Choosing "200%" in the first zoom box must set the panel's ratio to exactly 2.
			f.getZoomBoxes()[0].setSelectedItem( "200%" );
			assertEquals( 2.0f, f.getPanel().getZoomRatio(), 0.001f );
		} );
	}

	@Test
	void aZoomChosenStaysWhenTheWindowIsResizedAndWholePageFollowsIt() throws Exception
	{
		WriteFrame f = start( xmlFile( "resized.xml", "Resized" ) );
		onEdt( () -> clickMenu( f, "ViewPrintLayout" ) );
		// 150% in the dialog, then Whole page there, then 150% in the zoom box.
		for( String chosen : new String[] { "IDC_ZOOM_150", "IDC_ZOOM_FULL_PAGE", "150%" } ) {
			Component panel = (Component)f.getPanel();
			int width = panel.getWidth();
			onEdt( () -> {
				// In the ZoomDialog the timer presses the button labelled like the chosen control,
				// then OK; "150%" goes through the zoom box instead.
				Timer t = answer( w -> w instanceof ZoomDialog && press( w, ( (AbstractButton)( (ZoomDialog)w ).getControl( chosen ) ).getText() ) && press( w, "OK" ) );
				if( chosen.endsWith( "%" ) ) f.getZoomBoxes()[0].setSelectedItem( chosen );
				else clickMenu( f, "ZoomSelect" );
				t.stop();
				// Shrinking the window by 40 by 30 pixels lays the panel out again; the loop waits
				// until its width has changed.
				f.setSize( f.getWidth() - 40, f.getHeight() - 30 );
			} );
			await( () -> panel.getWidth() != width );
			// After the resize, 150% must remain except after Whole page, which follows the new
			// size.
			onEdt( () -> assertEquals( !chosen.contains( "PAGE" ), Math.abs( f.getPanel().getZoomRatio() - 1.5f ) < 0.001f, chosen ) );
		}
	}

	@Test
	void fileNewOpensItsWindowAtTheZoomOfTheFirst() throws Exception
	{
		WriteFrame f = start( xmlFile( "beforenew.xml", "First" ) );
		// The first window must be the active one before NewWrite runs.
		onEdt( () -> f.toFront() );
		await( () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() == f );
		onEdt( () -> perform( f, "NewWrite" ) );
		// The new window is the first registered window other than f that has a panel.
		EditorWindow n = await( () -> Arrays.stream( WindowRegistry.getWindows() ).filter( w -> w != f && w.getPanel() != null ).findFirst().orElse( null ) );
		assertEquals( 1.0f, n.getPanel().getZoomRatio(), 0.001f );
		assertEquals( 1.0f, f.getPanel().getZoomRatio(), 0.001f );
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
			// Save writes to the opened file and clears the modified flag; the second window then
			// reads it back.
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
	void closingAModifiedDocumentAsksNamingItWholeAndAnsweringNoLeavesTheFileUntouched() throws Exception
	{
		File file = xmlFile( "untouched.xml", "Original" );
		byte[] before = Files.readAllBytes( file.toPath() );
		WriteFrame f = start( file );
		onEdt( () -> {
			type( f.getEditContext(), "Changed " );
			JLabel[] question = new JLabel[1];
			Timer t = answer( w -> {
				if( !( w instanceof SaveConfirmDialog ) ) return false;
				// The timer keeps the message label and answers No.
				question[0] = (JLabel)( (SaveConfirmDialog)w ).getControl( "IDC_MESSAGE" );
				( (AbstractButton)( (SaveConfirmDialog)w ).getControl( "IDC_NO" ) ).doClick();
				return true;
			} );
			// quit(3) returns true and disposes the window once No is answered.
			assertTrue( f.quit( 3 ) );
			t.stop();
			assertFalse( f.isDisplayable() );
			// The question names the file followed by "?" and its label is at least as wide as its
			// text needs, so the name shows whole.
			assertTrue( question[0].getText().contains( "untouched.xml?" ) && question[0].getPreferredSize().width <= question[0].getWidth() );
		} );
		// Answering No must leave the file's bytes as they were.
		assertArrayEquals( before, Files.readAllBytes( file.toPath() ) );
	}

	@Test
	void theStylesPanelAppliesClearsAndDeletesStylesThroughItsItems() throws Exception
	{
		WriteFrame f = start( xmlFile( "styles.xml", "Title\nSome words" ) );
		await( () -> text( f ).startsWith( "Title" ) );
		onEdt( () -> {
			// A paragraph style "Mine" based on Normal is added, so that its item can be deleted
			// later.
			f.getEditContext().getDocument().getStyleSheet().addStyle( new Style( "Mine", "Mine", Style.PARAGRAPH, "Normal" ) );
			perform( f, "ListNumbered" );
			perform( f, "Style" );
		} );
		// The panel fills asynchronously; the first paragraph's style, Normal, is the selected
		// item once it shows.
		assertEquals( "Normal", await( () -> item( f, null ) ).toString() );
		onEdt( () -> {
			EditContext ctx = f.getEditContext();
			List<ToolbarPanel> items = all( f, ToolbarPanel.class );
			// The first item clears formatting; the others are the style names getStyleNames
			// lists.
			assertEquals( ToolbarPanel.MODE_CLEAR_FORMATTING, ResourcePanel.getMode( items.get( 0 ) ) );
			// The styles shown, without the one numbering keeps its list in, also in the style box.
			assertEquals( Arrays.toString( (Object[])ElementUtil.getStyleNames( ctx.getDocument().getStyleSheet(), 0 ) ), items.subList( 1, items.size() ).toString() );
			assertFalse( items.toString().contains( "\\LIST\\" ) );
			// A release on the "heading 2" item styles the first paragraph Heading2 and selects
			// that item.
			release( item( f, "heading 2" ) );
			assertEquals( "Heading2", ctx.getDocument().getParagraphElement( 0 ).getStyleId() );
			assertEquals( "heading 2", item( f, null ).toString() );
			ctx.setSelection( 6, 10 );
			assertEquals( "Normal", item( f, null ).toString() );
			perform( f, "CharBold" );
			assertTrue( SelectionInfo.of( ctx ).getCharFormat().isBold() );
			// The clear-formatting item removes the bold just set on "Some".
			release( items.get( 0 ) );
			assertFalse( SelectionInfo.of( ctx ).getCharFormat().isBold() );
			// The first button of the "Mine" item opens a menu; its Delete entry is pressed, and
			// the timer answers the confirmation with Yes.
			release( all( item( f, "Mine" ), AbstractButton.class ).get( 0 ) );
			Timer t = answer( w -> press( w, "Yes" ) );
			try {
				assertTrue( Arrays.stream( Window.getWindows() ).anyMatch( w -> all( w, JPopupMenu.class ).stream().anyMatch( m -> press( m, "Delete" ) ) ) );
			}
			finally {
				t.stop();
			}
			assertNull( ctx.getDocument().getStyleSheet().getStyle( "Mine" ) );
		} );
		// The item disappears from the panel asynchronously.
		await( () -> item( f, "Mine" ) == null );
	}

	@Test
	void undoAndRedoAreEnabledAndNamedRightAfterACutASpellingFixAndAnUndo() throws Exception
	{
		WriteFrame f = start( xmlFile( "undo.xml", "Cut this" ) );
		await( () -> text( f ).startsWith( "Cut this" ) );
		onEdt( () -> f.getEditContext().setSelection( 0, 4 ) );
		onEdt( () -> perform( f, "Cut" ) );
		Action undo = f.getActionMap().get( "Undo" ), redo = f.getActionMap().get( "Redo" );
		await( () -> undo.isEnabled() );
		// After Cut, Undo is named after a deletion.
		assertTrue( String.valueOf( undo.getValue( Action.NAME ) ).endsWith( "Delete" ) );
		onEdt( () -> perform( f, "Undo" ) );
		await( () -> redo.isEnabled() );
		assertEquals( "Cut this", text( f ).trim() );
		onEdt( () -> perform( f, "Redo" ) );
		assertEquals( "this", text( f ).trim() );
		// A job's group of edits (here a replacement and its formatting) is named by the job, not its last edit.
		onEdt( () -> WriteWordIterator.replaceText( "these", 0, 4, f.getEditContext(), 0 ) );
		await( () -> "Undo Spelling".equals( undo.getValue( Action.NAME ) ) );
		onEdt( () -> perform( f, "Undo" ) );
		await( () -> "Redo Spelling".equals( redo.getValue( Action.NAME ) ) );
		assertEquals( "this", text( f ).trim() );
	}

	@Test
	void pasteIsEnabledRightAfterACopyAndShowAllMarksTickedRightAfterItsKey() throws Exception
	{
		WriteFrame f = start( xmlFile( "copy.xml", "Copy this" ) );
		await( () -> text( f ).startsWith( "Copy" ) );
		Action paste = f.getActionMap().get( "Paste" );
		onEdt( () -> f.getEditContext().setSelection( 0, 4 ) );
		// Paste is disabled by hand, so that its enabling afterwards shows Copy turned it on.
		onEdt( () -> paste.setEnabled( false ) );
		onEdt( () -> perform( f, "Copy" ) );
		await( () -> paste.isEnabled() );
		boolean shown = AppSettings.showAllMarks;
		onEdt( () -> perform( f, "ShowHideAllMark" ) );
		try {
			await( () -> menuItem( f, "ShowHideAllMark" ).isSelected() != shown );
		}
		finally {
			// showAllMarks is a static setting and is restored for later tests.
			AppSettings.showAllMarks = shown;
		}
	}

	@Test
	void printPreviewKeepsTheActionsItRefusesDisabledUntilClosed() throws Exception
	{
		WriteFrame f = start( xmlFile( "preview.xml", "Preview" ) );
		Action date = f.getActionMap().get( "InsertDate" );
		await( () -> date.isEnabled() );
		onEdt( () -> perform( f, "PrintPreview" ) );
		// An empty job lets the events queued by PrintPreview run before the check.
		onEdt( () -> {} );
		onEdt( () -> assertFalse( date.isEnabled() ) );
		onEdt( () -> perform( f, "PreviewClose" ) );
		// After PreviewClose, InsertDate must be enabled again.
		await( () -> date.isEnabled() );
	}

	@Test
	void ctrlShiftDownSelectsToTheNextParagraph() throws Exception
	{
		WriteFrame f = start( xmlFile( "paras.xml", "One\nTwo" ) );
		await( () -> text( f ).startsWith( "One" ) );
		onEdt( () -> {
			EditContext ctx = f.getEditContext();
			ctx.setCaretPosition( 1 );
			KeyEvent e = new KeyEvent( ctx, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED );
			KeyStroke k = KeyStroke.getKeyStrokeForEvent( e );
			// The action bound to Ctrl+Shift+Down is run as the key would run it. With the caret
			// at 1 in "One\nTwo", the selection must end at 4, the start of the next paragraph.
			SwingUtilities.notifyAction( f.getActionMap().get( f.getInputMap().get( k ) ), k, e, ctx, e.getModifiers() );
			assertEquals( 1, ctx.getSelectionStart() );
			assertEquals( 4, ctx.getSelectionEnd() );
		} );
	}

	@Test
	void exitAfterCancelKeepsBothDocumentsAndAgainAsksAboutEachAndClosesTheEmptyWindowToo() throws Exception
	{
		WriteFrame f = start( xmlFile( "exit1.xml", "One" ) );
		EditorWindow[] w = new EditorWindow[3];
		for( int i = 2; i <= 3; i++ ) {
			File next = xmlFile( "exit" + i + ".xml", "Next" );
			new Thread( () -> DocumentOpener2.open( next.getPath(), f ) ).start();
			// A window counts once it exists and holds an edit context.
			w[i - 2] = await( () -> { EditorWindow n = DocumentOpener2.getWindow( next.getAbsolutePath() ); return n == null || n.getEditContext() == null ? null : n; } );
		}
		onEdt( () -> {
			type( f.getEditContext(), "changed " );
			type( w[0].getEditContext(), "changed " );
			// Close leaves the third window empty, with no document.
			perform( (WriteFrame)w[1], "Close" );
		} );
		// The empty window indents nothing.
		assertTrue( await( () -> !menuItem( (WriteFrame)w[1], "IncreaseIndent" ).isEnabled() && !menuItem( (WriteFrame)w[1], "DecreaseIndent" ).isEnabled() ) );
		onEdt( () -> {
			java.util.Set<JOptionPane> asked = new java.util.HashSet<JOptionPane>();
			Timer t = reply( JOptionPane.CANCEL_OPTION, asked );
			// Answered Cancel, Exit keeps both modified documents and both windows.
			perform( f, "Exit" );
			t.stop();
			assertEquals( 2, DocumentOpener2.getDocumentNames().length );
			assertTrue( f.isDisplayable() && ( (WriteFrame)w[1] ).isDisplayable() );
			asked.clear();
			// Answered No, Exit asks once for each modified document and then closes every window,
			// the empty one included.
			t = reply( JOptionPane.NO_OPTION, asked );
			perform( f, "Exit" );
			t.stop();
			assertEquals( 2, asked.size() );
			assertEquals( 0, WindowRegistry.getWindows().length );
		} );
	}

	@Test
	void exitAnsweredYesForANewDocumentKeepsItsWindowWhenTheSaveAsIsCancelled() throws Exception
	{
		WriteFrame f = start( xmlFile( "exitnew.xml", "First" ) );
		onEdt( () -> perform( f, "NewWrite" ) );
		WriteFrame n = (WriteFrame)await( () -> Arrays.stream( WindowRegistry.getWindows() ).filter( w -> w != f && w.getPanel() != null ).findFirst().orElse( null ) );
		onEdt( () -> {
			type( n.getEditContext(), "Unsaved" );
			Timer t = answer( w -> {
				// The save question is answered Yes; the file chooser that follows for the new
				// document is cancelled.
				if( w instanceof SaveConfirmDialog ) ( (AbstractButton)( (SaveConfirmDialog)w ).getControl( "IDC_YES" ) ).doClick();
				List<JFileChooser> c = all( w, JFileChooser.class );
				c.forEach( JFileChooser::cancelSelection );
				return !c.isEmpty();
			} );
			perform( n, "Exit" );
			t.stop();
			// A cancelled Save As must stop Exit, keeping both windows.
			assertTrue( n.isDisplayable() && f.isDisplayable() );
		} );
	}

	@Test
	void aRecentFileNoLongerThereLeavesTheWindowsNewDocumentToTypeIn() throws Exception
	{
		// Started without a file, the program shows a window with a new document.
		onEdt( () -> WriteFrame.main( new String[0] ) );
		WriteFrame f = (WriteFrame)await( () -> Arrays.stream( WindowRegistry.getWindows() ).filter( w -> w.getPanel() != null ).findFirst().orElse( null ) );
		java.util.Set<JOptionPane> asked = new java.util.HashSet<JOptionPane>();
		Timer t = reply( JOptionPane.OK_OPTION, asked );
		// Opening a missing file shows a message, which is answered OK.
		DocumentOpener2.open( dir.resolve( "gone.xml" ).toString(), f );
		await( () -> !asked.isEmpty() );
		t.stop();
		onEdt( () -> {
			assertNotNull( f.getPanel() );
			type( f.getEditContext(), "Typed" );
			// The window keeps its new document and takes typing.
			assertEquals( "Typed", text( f ).trim() );
		} );
	}

	@Test
	void refreshAsksInEnglishWhetherToReadTheFileAgain() throws Exception
	{
		WriteFrame f = start( xmlFile( "refresh.xml", "Kept" ) );
		// The refresh question is answered No, so the document stays.
		assertEquals( "Do you want to read the document again from its file?", question( f, "RefreshDocument", JOptionPane.NO_OPTION ) );
	}

	@Test
	void saveAsOfAnHtmlPageSuggestsItsOwnName() throws Exception
	{
		// The page is opened as HTML, and Save As must suggest its own name.
		File page = Files.writeString( dir.resolve( "page.html" ), "<p>Page</p>" ).toFile();
		assertEquals( "page.html", saveAsName( start( page ) ) );
	}

	/** The name Save As suggests for the document of {@code f}; the dialog is cancelled. */
	private static String saveAsName( WriteFrame f ) throws Exception
	{
		String[] name = new String[1];
		onEdt( () -> {
			Timer t = answer( w -> {
				List<JFileChooser> c = all( w, JFileChooser.class );
				if( c.isEmpty() ) return false;
				// The suggested name is read from the chooser's selected file before cancelling.
				name[0] = c.get( 0 ).getSelectedFile().getName();
				c.get( 0 ).cancelSelection();
				return true;
			} );
			perform( f, "SaveAs" );
			t.stop();
		} );
		return name[0];
	}

	@Test
	void aNewDocumentAfterANewWebPageIsOfferedAsXmlAgain() throws Exception
	{
		WriteFrame f = start( xmlFile( "web.xml", "First" ) );
		onEdt( () -> perform( f, "NewHtml" ) );
		WriteFrame page = (WriteFrame)await( () -> Arrays.stream( WindowRegistry.getWindows() ).filter( w -> w != f && w.getPanel() != null ).findFirst().orElse( null ) );
		String web = saveAsName( page );
		// A window from NewHtml suggests a ".htm" name.
		assertTrue( web.endsWith( ".htm" ), web );
		onEdt( () -> perform( f, "NewWrite" ) );
		WriteFrame n = (WriteFrame)await( () -> Arrays.stream( WindowRegistry.getWindows() ).filter( w -> w != f && w != page && w.getPanel() != null ).findFirst().orElse( null ) );
		String plain = saveAsName( n );
		// A NewWrite window opened after the web page must suggest ".xml" again.
		assertTrue( plain.endsWith( ".xml" ), plain );
	}

	@Test
	void exitAsksAboutAModifiedFileWithADollarInItsNameAndThenCloses() throws Exception
	{
		WriteFrame f = start( xmlFile( "cost$1.xml", "One" ) );
		onEdt( () -> type( f.getEditContext(), "More " ) );
		// The question must end with the whole name, "$" included; after No, no window is left.
		assertTrue( question( f, "Exit", JOptionPane.NO_OPTION ).endsWith( "cost$1.xml?" ) );
		onEdt( () -> assertEquals( 0, WindowRegistry.getWindows().length ) );
	}

	@Test
	void propertiesCountTheCharactersLeavingOutParagraphMarks() throws Exception
	{
		WriteFrame f = start( xmlFile( "props.xml", "One\nTwo" ) );
		// "One\nTwo" has 6 characters without its paragraph marks; the dialog is answered OK.
		assertTrue( question( f, "DocumentInfo", JOptionPane.OK_OPTION ).endsWith( "\n6 characters" ) );
	}

	@Test
	void textBoxHorizontalThenADragDrawsATextBoxThatTakesTypingAlsoAfterAClickOnItsText() throws Exception
	{
		WriteFrame f = start( xmlFile( "box.xml", "Body\nMore" ) );
		onEdt( () -> {
			EditContext ctx = f.getEditContext();
			( (AbstractButton)ActionLookup.find( f.getJMenuBar(), "TextBoxHorizontal" ) ).doClick();
			Rectangle page = ctx.getPageLayout().getPageBounds( 0 );
			// A drag from (100, 100) to (250, 180) on the first page draws the box.
			mouse( ctx, MouseEvent.MOUSE_PRESSED, page.x + 100, page.y + 100 );
			mouse( ctx, MouseEvent.MOUSE_DRAGGED, page.x + 250, page.y + 180 );
			mouse( ctx, MouseEvent.MOUSE_RELEASED, page.x + 250, page.y + 180 );
			// The caret shows in the box, which Normal view draws whole.
			Rectangle shown = DrawingLayer.of( ctx ).getPlaced().get( 0 ).bounds;
			assertTrue( shown.contains( ctx.getPageLayout().modelToView( ctx.getCaretPosition() ).getLocation() ) );
			assertTrue( ctx.getPageLayout().getPageBounds( 0 ).contains( shown ) );
			type( ctx, "Boxed" );
			// A click below the box goes to the end of the body, then one on the box's text: the caret goes back into the box.
			mouse( ctx, MouseEvent.MOUSE_PRESSED, page.x + 300, page.y + 300 );
			type( ctx, "." );
			// A click 8 pixels inside the box's top right corner lands on its text.
			mouse( ctx, MouseEvent.MOUSE_PRESSED, page.x + 250 - 8, page.y + 100 + 8 );
			type( ctx, "!" );
			Element box = ctx.getDocument().iterator( XML.Tag.TEXT_BOX ).current();
			assertEquals( "Boxed!\n", ctx.getDocument().getText( box.getStartOffset(), box.getEndOffset() - box.getStartOffset() ) );
			// Anchored to the paragraph above where the drag started.
			assertEquals( "More.", text( f ).substring( box.getEndOffset() ).trim() );
			// Down from the body's last line stays in the body.
			assertEquals( -1, ctx.getPageLayout().getVerticalOffset( box.getEndOffset(), 0, true ) );
		} );
		// From the body, a click on its border selects the box, and its format item follows.
		Rectangle page = f.getEditContext().getPageLayout().getPageBounds( 0 );
		// A click in the body unselects the box, disabling StyleTextbox; one on the box's left
		// edge, at x 100, selects it again.
		onEdt( () -> mouse( f.getEditContext(), MouseEvent.MOUSE_PRESSED, page.x + 300, page.y + 300 ) );
		await( () -> !menuItem( f, "StyleTextbox" ).isEnabled() );
		onEdt( () -> mouse( f.getEditContext(), MouseEvent.MOUSE_PRESSED, page.x + 100, page.y + 140 ) );
		await( () -> menuItem( f, "StyleTextbox" ).isEnabled() );
	}

	@Test
	void hyperlinkFromTheDialogPastesAsALinkAndIsOneAfterSaving() throws Exception
	{
		File file = xmlFile( "link.xml", "Example site\nAgain " );
		WriteFrame f = start( file );
		onEdt( () -> {
			EditContext ctx = f.getEditContext();
			// Offsets 0 to 12 cover "Example site".
			ctx.setSelection( 0, 12 );
			Timer t = answer( w -> {
				// The timer fills in the address and presses OK in the hyperlink dialog.
				if( !( w instanceof HyperlinkDialog ) ) return false;
				( (JTextField)( (HyperlinkDialog)w ).getControl( "IDC_TXT_ADDRESS" ) ).setText( "http://example.com/" );
				( (JButton)( (HyperlinkDialog)w ).getControl( "IDC_BTN_OK" ) ).doClick();
				return true;
			} );
			perform( f, "DoHyperlink" );
			t.stop();
			ctx.setCaretPosition( text( f ).indexOf( "Example" ) + 2 );
			// Copying the link puts its text on the clipboard; it is then pasted after "Again ".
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
			// Reopened, the text holds "Example site" before and after "Again", and both
			// occurrences must be links to the address.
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
			// Non-modal, so setVisible returns and the test can press OK itself.
			d.setModal( false );
			d.selectField( "FILENAME" );
			d.setVisible( true );
			( (JButton)d.getControl( "IDC_OK" ) ).doClick();
			// The first field in the document is the FILENAME field just inserted.
			assertEquals( "named.xml", ComplexField.read( doc, FieldEngine.findFields( doc ).get( 0 ) ).getResultText() );
			Timer t = choose( renamed );
			perform( f, "SaveAs" );
			t.stop();
			// The selection covers the whole text except the last character, and FieldUpdate
			// recomputes the field within it.
			ctx.setSelection( 0, doc.getLength() - 1 );
			perform( f, "FieldUpdate" );
			assertEquals( "renamed.xml", ComplexField.read( doc, FieldEngine.findFields( doc ).get( 0 ) ).getResultText() );
		} );
	}

	@Test
	void documentReopenedFromTheRecoveryDialogIsTitledRecovered() throws Exception
	{
		Path wbf = Path.of( AppManager.getInstance().getAutoSaveDirectory(), "lost.xml.wbf" );
		// The file is moved into the auto-save folder under the ".wbf" name that the recovery
		// dialog offers.
		Files.move( xmlFile( "lost.xml", "Kept by auto-save" ).toPath(), wbf );
		Timer t = answer( w -> {
			if( !( w instanceof AutoRecoveryDialog ) ) return false;
			// The timer presses the dialog's button named "Open".
			all( w, JButton.class ).stream().filter( b -> "Open".equals( b.getName() ) ).findFirst().get().doClick();
			return true;
		} );
		try {
			// Starting on another file shows the recovery dialog; the recovered window is found by
			// its title.
			start( xmlFile( "other.xml", "Other" ) );
			WriteFrame f = await( () -> {
				for( Frame w : Frame.getFrames() ) {
					if( w.isShowing() && w.getTitle().startsWith( "lost.xml" ) ) return (WriteFrame)w;
				}
				return null;
			} );
			File found = dir.resolve( "found.xml" ).toFile();
			onEdt( () -> {
				assertEquals( "lost.xml (Recovered) - Write", f.getTitle() );
				// The copy is no file the user opened: it stays out of the recent files, and Save asks for a name.
				assertFalse( AppSettings.getRecentFile( 0 ).endsWith( ".wbf" ), AppSettings.getRecentFile( 0 ) );
				assertEquals( "lost.xml", com.tf.write.viewer.action.Save.getDefaultFileName( f, ".xml" ) );
				Timer c = choose( found );
				perform( f, "Save" );
				c.stop();
			} );
			assertTrue( Files.readString( found.toPath() ).contains( "Kept by auto-save" ) );
		}
		finally {
			// Stops the timer and removes the ".wbf" file even when an assertion failed.
			t.stop();
			Files.deleteIfExists( wbf );
		}
	}

	@Test
	void saveAsDeletesTheAutoSaveCopyNamedAfterTheOldFile() throws Exception
	{
		WriteFrame f = start( xmlFile( "cap.xml", "Captured" ) );
		Path wbf = Path.of( AppManager.getInstance().getAutoSaveDirectory(), "cap.xml.wbf" );
		onEdt( () -> {
			type( f.getEditContext(), "More " );
			// Writes the auto-save copy named after the open file.
			f.saveEnforcelyWhenSystemShuttingDown();
			assertTrue( Files.exists( wbf ) );
			Timer c = choose( dir.resolve( "final.xml" ).toFile() );
			perform( f, "SaveAs" );
			c.stop();
		} );
		// A Save As to another name must delete the copy named after the old one.
		assertFalse( Files.exists( wbf ) );
	}

	@Test
	void formatStyleShowsAndHidesTheStylesPanel() throws Exception
	{
		WriteFrame f = start( xmlFile( "style.xml", "Styles" ) );
		onEdt( () -> {
			FormatPanel panel = all( f, FormatPanel.class ).get( 0 );
			// Each click toggles the item's tick and the panel's visibility together.
			assertTrue( clickMenu( f, "Style" ).isSelected() );
			assertTrue( panel.isVisible() );
			assertFalse( clickMenu( f, "Style" ).isSelected() );
			assertFalse( panel.isVisible() );
		} );
	}

	@Test
	void fieldShadingAndHideLineToggleTheirSettingFromTheViewMenu() throws Exception
	{
		WriteFrame f = start( xmlFile( "shading.xml", "Shading" ) );
		onEdt( () -> {
			boolean shading = AppSettings.fieldShading, hide = AppSettings.hideLine;
			assertTrue( menuItem( f, "FieldShading" ).getUI() instanceof MenuItemUI );
			// FieldShading's tick follows its setting.
			assertEquals( !shading, clickMenu( f, "FieldShading" ).isSelected() );
			assertEquals( !shading, AppSettings.fieldShading );
			// HideLine's tick is the opposite of its setting: clicked once, it stays as it was and
			// the setting flips.
			assertEquals( hide, clickMenu( f, "HideLine" ).isSelected() );
			assertEquals( !hide, AppSettings.hideLine );
			// Clicking both again restores the shared settings.
			clickMenu( f, "FieldShading" );
			clickMenu( f, "HideLine" );
			assertEquals( shading, AppSettings.fieldShading );
			assertEquals( hide, AppSettings.hideLine );
		} );
	}

	@Test
	void oneViewItemIsTickedTheCurrentModes() throws Exception
	{
		WriteFrame f = start( xmlFile( "views.xml", "Views" ) );
		onEdt( () -> assertEquals( "ViewNormal", ticked( f ) ) );
		// Choosing ViewWeb twice must keep it ticked; the loop ends in Normal view, mode 10.
		for( String chosen : new String[] { "ViewPrintLayout", "ViewWeb", "ViewWeb", "ViewNormal" } ) {
			onEdt( () -> {
				clickMenu( f, chosen );
				DocumentUtil.updateActions( f );
				assertEquals( chosen, ticked( f ) );
			} );
		}
		onEdt( () -> assertEquals( 10, f.getPanel().getViewMode() ) );
	}

	/** The names of the ticked view items. */
	private static String ticked( WriteFrame f )
	{
		// The names are concatenated, so neither an empty string nor two names together equal a
		// single expected name.
		String names = "";
		for( String v : new String[] { "ViewNormal", "ViewPrintLayout", "ViewWeb", "ViewJS", "ViewLayout" } ) {
			if( menuItem( f, v ).isSelected() ) names += v;
		}
		return names;
	}

	@Test
	void fullScreenAndBackShowTheDocumentAndTheBarsShownBefore() throws Exception
	{
		WriteFrame f = start( xmlFile( "full.xml", "Full" ) );
		onEdt( () -> {
			DocumentUtil.updateActions( f );
			// The status bar shows at first, so its click unticks it; the Standard bar is hidden
			// the same way.
			assertFalse( clickMenu( f, "ShowHideStatusBar" ).isSelected() );
			clickMenu( f, "ShowHideToolBarStandard" );
			assertTrue( clickMenu( f, "FullScreen" ).isSelected() );
			assertTrue( WriteFrame.mainPanelOf( f ).isShowing() );
			// Ticked are the bars shown in full screen: not the Format bar, which its item shows there, nor the ruler.
			DocumentUtil.updateActions( f );
			assertFalse( menuItem( f, "ShowHideToolBarFormat" ).isSelected() || menuItem( f, "ShowHideRuler" ).isSelected() );
			assertTrue( clickMenu( f, "ShowHideToolBarFormat" ).isSelected() && f.getToolBar( 2 ).isVisible() );
			clickMenu( f, "ShowHideToolBarFormat" );
			assertFalse( clickMenu( f, "FullScreen" ).isSelected() );
			assertTrue( WriteFrame.mainPanelOf( f ).isShowing() );
			// Only the bars shown before show again: the Format bar, not the Standard and Drawing bars, the status bar
			// or, in Normal view, the vertical ruler.
			assertFalse( f.getToolBar( 0 ).isVisible() || f.getToolBar( 5 ).isVisible() || f.getStatusBar().isVisible() );
			assertFalse( all( f, Ruler.class ).stream().anyMatch( r -> r.getOrientation() == 1 && r.isVisible() ) );
			assertTrue( f.getToolBar( 2 ).isVisible() );
			// Shows the Standard bar and the status bar again for the later tests.
			clickMenu( f, "ShowHideToolBarStandard" );
			clickMenu( f, "ShowHideStatusBar" );
		} );
	}

	@Test
	void theRulerItemHidesTheRulersOfEveryViewUntilItShowsThem() throws Exception
	{
		WriteFrame f = start( xmlFile( "ruler.xml", "Ruler" ) );
		onEdt( () -> {
			// Hidden in Normal view, the rulers stay hidden in Print Layout; shown again there,
			// both rulers show.
			clickMenu( f, "ShowHideRuler" );
			clickMenu( f, "ViewPrintLayout" );
			DocumentUtil.updateActions( f );
			assertFalse( menuItem( f, "ShowHideRuler" ).isSelected() || all( f, Ruler.class ).stream().anyMatch( Ruler::isVisible ) );
			clickMenu( f, "ShowHideRuler" );
			assertEquals( 2, all( f, Ruler.class ).stream().filter( Ruler::isVisible ).count() );
			clickMenu( f, "ViewNormal" );
		} );
	}

	@Test
	void theRulersZeroInNormalViewIsAtTheTextsLeftEdgeAndShows() throws Exception
	{
		WriteFrame f = start( xmlFile( "zero.xml", "Zero" ) );
		// Orientation 0 is the horizontal ruler.
		Ruler ruler = all( f, Ruler.class ).stream().filter( r -> r.getOrientation() == 0 ).findFirst().get();
		EditContext ctx = f.getEditContext();
		// Waits until the ruler's start, converted into the context's coordinates, is at the x of
		// the text's first position.
		await( () -> SwingUtilities.convertPoint( ruler, ruler.toPixel( ruler.getRange().getStart() ), 0, ctx ).x == ctx.getPageLayout().modelToView( 0 ).x );
		onEdt( () -> assertTrue( ruler.toPixel( ruler.getRange().getStart() ) >= 5 ) );
	}

	@Test
	void aStatusBarHiddenInThePreferencesStaysHiddenAfterFullScreen() throws Exception
	{
		WriteFrame f = start( xmlFile( "status.xml", "Status" ) );
		onEdt( () -> {
			Timer t = answer( w -> {
				// The timer clears the status bar check box in the preferences and presses OK.
				if( w instanceof OptionDialog ) ( (OptionDialog)w ).setChecked( "IDC_STATUSBAR_CHK", false );
				return w instanceof OptionDialog && press( w, "OK" );
			} );
			clickMenu( f, "Preferences" );
			t.stop();
			clickMenu( f, "FullScreen" );
			// Full screen on and off again must not show the bar the preferences hid.
			clickMenu( f, "FullScreen" );
			DocumentUtil.updateActions( f );
			assertFalse( f.getStatusBar().isVisible() || menuItem( f, "ShowHideStatusBar" ).isSelected() );
			// Shows the status bar again for the later tests.
			clickMenu( f, "ShowHideStatusBar" );
		} );
	}

	@Test
	void theStatusBarCountsTheLinesOfTheCaretsPage() throws Exception
	{
		WriteFrame f = start( xmlFile( "lines.xml", "One\nTwo\n\fThree\nFour" ) );
		onEdt( () -> f.getEditContext().setCaretPosition( text( f ).indexOf( "Four" ) ) );
		await( () -> all( f.getStatusBar(), JLabel.class ).stream().anyMatch( l -> l.getText().endsWith( "2/2   Line 2" ) ) );
	}

	@Test
	void theTableAndOutliningBarsKeepTheirPlacesWhenTheSettingsAreSavedAndRead() throws Exception
	{
		WriteFrame f = start( xmlFile( "bars.xml", "Bars" ) );
		onEdt( () -> {
			clickMenu( f, "ShowHideToolBarTable" );
			f.getOptions().save( f );
			AppSettings read = new AppSettings();
			read.load( f );
			// The window shows bar 3, the Table bar, from insertBar and bar 7, the Outlining bar, from tableBar.
			assertTrue( read.insertBar && read.tableToolBarLegacy );
			assertFalse( read.tableBar || read.outliningToolBarLegacy );
			// Hides the Table bar again.
			clickMenu( f, "ShowHideToolBarTable" );
		} );
	}

	@Test
	void thePictureToolbarShowsAndHides() throws Exception
	{
		WriteFrame f = start( xmlFile( "picturebar.xml", "Bar" ) );
		onEdt( () -> {
			clickMenu( f, "ShowHideToolBarPicture" );
			// The picture view belongs to the toolbar panel.
			assertTrue( f.getToolBarPanel().getPictureView().isShowing() );
			clickMenu( f, "ShowHideToolBarPicture" );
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
			// Over both paragraphs, numbering gives list type 2 to each, bullets 1, and switching
			// bullets off 0.
			assertTrue( clickMenu( f, "ListNumbered" ).isSelected() );
			assertEquals( "2 2", listTypes( c ) );
			assertTrue( clickMenu( f, "ListBullet" ).isSelected() );
			assertFalse( menuItem( f, "ListNumbered" ).isSelected() );
			assertEquals( "1 1", listTypes( c ) );
			assertFalse( clickMenu( f, "ListBullet" ).isSelected() );
			assertEquals( "0 0", listTypes( c ) );
		} );
	}

	@Test
	void numberingLeavesTheBulletsItemUnticked() throws Exception
	{
		WriteFrame f = start( xmlFile( "numbers.xml", "One" ) );
		await( () -> text( f ).startsWith( "One" ) );
		onEdt( () -> clickMenu( f, "ListNumbered" ) );
		// The states follow the edit once Undo is enabled.
		await( () -> f.getActionMap().get( "Undo" ).isEnabled() );
		onEdt( () -> {
			assertTrue( menuItem( f, "ListNumbered" ).isSelected() );
			assertFalse( menuItem( f, "ListBullet" ).isSelected() );
		} );
	}

	/** The list type of the first and the last paragraph of the selection, which stays. */
	private static String listTypes( EditContext c )
	{
		// The caret goes to each end to read its paragraph, then the selection is restored.
		int start = c.getSelectionStart(), end = c.getSelectionEnd();
		c.setCaretPosition( start );
		String types = SelectionInfo.of( c ).getParagraph().getListType() + " ";
		c.setCaretPosition( end );
		types += SelectionInfo.of( c ).getParagraph().getListType();
		c.setSelection( start, end );
		return types;
	}

	@Test
	void preferencesOkKeepsTheViewModeAndLeavesTheDocumentUnmodified() throws Exception
	{
		WriteFrame f = start( xmlFile( "prefs.xml", "Prefs" ) );
		onEdt( () -> {
			// OK in the preferences must keep Normal view (10), and Web view (12) once chosen.
			for( int mode : new int[] { 10, 12 } ) {
				if( mode == 12 ) clickMenu( f, "ViewWeb" );
				Timer t = answer( w -> w instanceof OptionDialog && press( w, "OK" ) );
				clickMenu( f, "Preferences" );
				t.stop();
				assertEquals( mode, f.getPanel().getViewMode() );
			}
			assertFalse( f.getEditContext().getDocument().isModified() );
		} );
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
				// The timer only records that the dialog showed, and disposes it.
				w.dispose();
				return true;
			} );
			clickMenu( f, "Form" );
			t.stop();
			assertTrue( shown[0] );
		} );
	}

	/** A window on "Body\nHeading", the second paragraph a Heading 2. */
	private static WriteFrame outline( String name ) throws Exception
	{
		WriteFrame f = start( xmlFile( name, "Body\nHeading" ) );
		onEdt( () -> {
			AttributeMap h2 = new AttributeMap();
			h2.addAttribute( ElementUtil.STYLE, "Heading2" );
			// Offset 5 is the start of "Heading", after "Body\n".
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
			// Index 0 in the level box sets outline level 0 on body text; on a Heading 2 it makes
			// the paragraph a Heading1.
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
	void demoteClickedOnTheOutliningBarLeavesTheKeyboardToTheText() throws Exception
	{
		WriteFrame f = outline( "demote.xml" );
		EditContext ctx = f.getEditContext();
		onEdt( () -> {
			// Bar 7 is the Outlining bar.
			f.setToolBarVisible( 7, true );
			f.toFront();
		} );
		await( () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() == f );
		onEdt( () -> ctx.requestFocusInWindow() );
		// The test goes on only once the text holds the keyboard focus.
		await( () -> ctx.isFocusOwner() );
		AbstractButton demote = (AbstractButton)ActionLookup.find( f.getToolBar( 7 ), "Demote" );
		onEdt( () -> demote.dispatchEvent( new MouseEvent( demote, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1 ) ) );
		// Leaves time between pressing and releasing the button.
		Thread.sleep( 300 );
		onEdt( () -> {
			release( demote );
			// After clicking Demote, the text must still own the focus.
			assertTrue( ctx.isFocusOwner() );
		} );
	}

	@Test
	void pictureToolbarAndStyleTextboxOpenOnASelectedPictureAndTextBox() throws Exception
	{
		WriteFrame f = start( xmlFile( "shapes.xml", "Shapes" ) );
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write( new BufferedImage( 60, 40, BufferedImage.TYPE_INT_RGB ), "png", png );
		onEdt( () -> {
			EditContext ctx = f.getEditContext();
			DrawingLayer layer = DrawingLayer.of( ctx );
			ctx.setCaretPosition( 6 );
			// The 60-by-40 PNG is inserted at offset 6 and selected.
			layer.select( layer.insertPicture( png.toByteArray(), "png", true ), false );
			perform( f, "PictureToolbar" );
			assertTrue( f.getPanelManager().getPicturePanel().isShowing() );
			// Home leaves the picture for the text, where Z is typed; clicked again, the picture is selected again.
			ctx.dispatchEvent( new KeyEvent( ctx, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED ) );
			ctx.dispatchEvent( new KeyEvent( ctx, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'Z' ) );
			// Home leaves the picture for the start of the text, where Z is typed; the picture's
			// object character stays at the end.
			assertEquals( "ZShapes" + XMLDocument.OBJECT_CHAR, text( f ).trim() );
			Rectangle r = layer.getPlaced().get( 0 ).bounds;
			mouse( ctx, MouseEvent.MOUSE_PRESSED, r.x + r.width / 2, r.y + r.height / 2 );
			mouse( ctx, MouseEvent.MOUSE_RELEASED, r.x + r.width / 2, r.y + r.height / 2 );
			// Clicked at its centre, the picture is selected again, and PictureToolbar's state is
			// 1.
			assertEquals( 1, new PictureToolbar().getState( f ) );
			layer.select( layer.addTextBox( 0, new Rectangle( 3000, 4000, 2400, 1200 ) ), false );
			// A selected text box gives StyleTextbox the state 1.
			assertEquals( 1, new StyleTextbox().getState( f ) );
		} );
	}

	@Test
	void captionIsEnabledOnATableSelectedFromTheMenu() throws Exception
	{
		WriteFrame f = start( xmlFile( "captioned.xml", "Before" ) );
		await( () -> text( f ).startsWith( "Before" ) );
		onEdt( () -> {
			EditContext ctx = f.getEditContext();
			// Inserts a 2-by-2 table at offset 0.
			ctx.getDocument().insertTable( 0, 2, 2, null );
			ctx.setCaretPosition( 2 );
			// Moving the caret to 2 and back to 0 changes the caret position once, so the table
			// commands can follow it.
			ctx.setCaretPosition( 0 );
		} );
		await( () -> menuItem( f, "SelectTable" ).isEnabled() );
		onEdt( () -> clickMenu( f, "SelectTable" ) );
		// Once the table is selected from the menu, Caption must become enabled.
		await( () -> menuItem( f, "Caption" ).isEnabled() );
	}
}
