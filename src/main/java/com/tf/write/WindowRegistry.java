package com.tf.write;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor windows that are open, in the order they opened: a window registers when it is
 * shown and unregisters when it closes.
 */
public final class WindowRegistry
{
	private static final List<EditorWindow> WINDOWS = new ArrayList<EditorWindow>();

	private WindowRegistry()
	{
	}

	public static synchronized void register( EditorWindow window )
	{
		// A window registered twice keeps one entry, in its first place.
		if( !WINDOWS.contains( window ) ) WINDOWS.add( window );
	}

	/** Forgets the window and the documents it showed. */
	public static void unregister( EditorWindow window )
	{
		synchronized( WindowRegistry.class ) {
			WINDOWS.remove( window );
		}
		// Runs outside the lock, so the registry's lock is not held while the document registry is
		// updated.
		DocumentRegistry.removeWindow( window );
	}

	public static synchronized EditorWindow[] getWindows()
	{
		// Returns a copy, so callers can loop over it while windows register or close.
		return WINDOWS.toArray( new EditorWindow[0] );
	}
}
