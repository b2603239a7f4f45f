package com.tf.write;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import com.tf.common.manager.ProductInfo;
import com.tf.write.model.EditContext;

/**
 * The registry of open windows and documents ({@link WindowRegistry}, {@link DocumentRegistry}):
 * opens a file in the window asked for when it shows nothing (or an untouched new document) and in
 * a new window otherwise, brings a window forward, and refreshes every view after a display
 * option changed.
 */
public final class DocumentOpener2
{
	/** The state an embedding host keeps here (not used by the stand-alone program). */
	public static Object instanceState;

	/** The documents opened in embedded use. */
	public static int openCount;

	/**
	 * Shared by all windows and never reset in a run. The first number handed out is 1.
	 */
	private static int untitledIndex;

	private DocumentOpener2()
	{
	}

	// ------------------------------------------------------------------ opening

	/**
	 * Opens {@code path} (a new document for null). An open document comes forward; a window with
	 * no document, or with a new document nobody touched, takes the file; else a new window opens.
	 */
	public static void open( String path, EditorWindow window )
	{
		if( path != null ) {
			// The absolute path is the registry key, so relative and absolute forms of one file
			// find the same window.
			String full = new File( path ).getAbsolutePath();
			EditorWindow shown = DocumentRegistry.getWindow( full );
			// A file already open comes forward. The exception is when it is open in the asked
			// window and that window may take a file; then it is read there again.
			if( shown != null && ( shown != window || !( window.canOpen() || isPristine( window ) ) ) ) {
				activate( shown );
				return;
			}
			path = full;
		}
		// A window's empty new document gives way to the file only once that is read.
		if( window != null && ( window.canOpen() || isPristine( window ) ) ) {
			openIn( window, path );
			return;
		}
		final String p = path;
		// The new window is built on the event thread, and the caller waits when on another
		// thread. The file is read after the window shows.
		runOnEventThread( () -> {
			WriteFrame frame = new WriteFrame( ProductInfo.resolve( "@@TFWRITE@@" ) );
			frame.applyFullScreenOrZoom();
			frame.setVisible( true );
			frame.openFileInBackground( p );
		} );
	}

	private static void openIn( EditorWindow window, String path )
	{
		// Only a WriteFrame reads in the background; other windows load through their main panel.
		if( window instanceof WriteFrame ) ( (WriteFrame)window ).openFileInBackground( path );
		else window.getMainPanel().openFile( path );
	}

	/** A window showing a new document that is still empty and unchanged. */
	private static boolean isPristine( EditorWindow window )
	{
		DocumentSession s = window.getPanel();
		EditContext c = s == null ? null : s.getEditContext();
		// A length of at most 1 counts as empty. Untitled, unchanged and empty must all hold
		// before a file replaces the document.
		return c != null && s.isUntitled() && !c.getDocument().isModified() && c.getDocument().getLength() <= 1;
	}

	public static void openDocument( String path, EditorWindow window )
	{
		open( path, window );
	}

	/** Opens a new, empty document. */
	public static void newDocument( EditorWindow window )
	{
		// open(null, null) always ends in a new window, since a null window skips both earlier
		// branches.
		if( window != null && window.canOpen() ) openIn( window, null );
		else open( null, null );
	}

	/** The number of the next untitled document (1, 2, ...). */
	public static synchronized int nextUntitledIndex()
	{
		return ++untitledIndex;
	}

	// ------------------------------------------------------------------ registry

	public static EditorWindow getWindow( String name )
	{
		return DocumentRegistry.getWindow( name );
	}

	public static EditorWindow getEditor( String name )
	{
		return getWindow( name );
	}

	/** The names of the open documents, in the order they opened. */
	public static String[] getDocumentNames()
	{
		return DocumentRegistry.getNames();
	}

	public static String[] getOpenNames()
	{
		return getDocumentNames();
	}

	public static String[] getWindowIds()
	{
		return getDocumentNames();
	}

	/** The name of the {@code index}th open document (as the window menu lists them), or null. */
	public static String getWindowTitle( int index )
	{
		String[] names = getDocumentNames();
		return index >= 0 && index < names.length ? names[index] : null;
	}

	/** Brings the window of the document {@code name} forward. */
	public static void activateWindow( String name )
	{
		EditorWindow w = getWindow( name );
		if( w != null ) activate( w );
	}

	private static void activate( final EditorWindow w )
	{
		// Runs later on the event thread, so it may be called from any thread.
		EventQueue.invokeLater( () -> {
			// An iconified frame is restored first, so it comes forward as a window and not as an
			// icon.
			if( w.getWindow() instanceof Frame && ( (Frame)w.getWindow() ).getState() == Frame.ICONIFIED ) ( (Frame)w.getWindow() ).setState( Frame.NORMAL );
			w.getWindow().toFront();
			w.getWindow().requestFocus();
		} );
	}

	/** Forgets the document {@code name} that {@code session} showed. */
	public static void unregister( String name, DocumentSession session )
	{
		DocumentRegistry.unregister( name );
	}

	/** Registers the session's document again under its (possibly new) path. */
	public static void updateDocumentState( String path, DocumentSession session )
	{
		EditContext c = session.getEditContext();
		EditorWindow w = c == null ? null : c.getEditorWindow();
		// Nothing is registered when the session has no view or window.
		if( w != null ) DocumentRegistry.registerName( path, w, null );
	}

	/**
	 * Called before a window asks whether to save its document on exit: the document stays
	 * listed, for the answer may be Cancel; it leaves the list when the window closes
	 * ({@link WindowRegistry#unregister}).
	 */
	public static void detach( EditorWindow window )
	{
	}

	public static boolean isReserved( String path )
	{
		return path == null || path.trim().isEmpty();
	}

	/** Whether the program runs inside a host application (never for the stand-alone program). */
	public static boolean isEmbedded()
	{
		return com.tf.common.manager.AppManager.isEmbedded();
	}

	public static boolean isRunning()
	{
		return WindowRegistry.getWindows().length > 0;
	}

	public static boolean isSingleWindow()
	{
		return WindowRegistry.getWindows().length <= 1;
	}

	// ------------------------------------------------------------------ all windows

	/**
	 * Lays every open view out again and repaints it (marks, shading or line options changed); the
	 * windows' actions follow (the option's item ticked).
	 */
	public static void refreshAll()
	{
		for( EditorWindow w : WindowRegistry.getWindows() ) {
			EditContext c = w.getEditContext();
			// Windows without a view still get their actions updated.
			if( c != null ) c.getLayout().invalidate();
			w.getEventHandler().update();
		}
	}

	public static void refresh()
	{
		refreshAll();
	}

	/** Gives every window's auto-save timer the new interval. */
	public static void setAutoSaveInterval( int interval )
	{
		for( EditorWindow w : WindowRegistry.getWindows() ) {
			if( w instanceof WriteFrame ) ( (WriteFrame)w ).setAutoSaveInterval( interval );
		}
	}

	private static void runOnEventThread( Runnable r )
	{
		// invokeAndWait must not be called on the event thread, so there the task runs at once.
		if( EventQueue.isDispatchThread() ) {
			r.run();
			return;
		}
		try {
			EventQueue.invokeAndWait( r );
		}
		catch( InterruptedException e ) {
			// Keeps the interrupt for the caller; the window may not have been made.
			Thread.currentThread().interrupt();
		}
		catch( InvocationTargetException e ) {
			// A failure while making the window is printed, not passed to the caller.
			e.getCause().printStackTrace();
		}
	}
}
