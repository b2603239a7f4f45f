package com.tf.write;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.tf.io.XFile;

/**
 * The documents that are open, by name (the file path, or the untitled name of a new document),
 * with the window showing each, in the order they opened.
 */
public final class DocumentRegistry
{
	/**
	 * Insertion order is kept, so getNames and getWindows list documents in the order they were
	 * registered. Putting an existing name again keeps its place.
	 */
	private static final Map<String, EditorWindow> DOCUMENTS = new LinkedHashMap<String, EditorWindow>();

	private DocumentRegistry()
	{
	}

	/** Registers a document by name; a window shows one document, so its older name goes. */
	public static synchronized void registerName( String name, EditorWindow window, Object unused )
	{
		if( name == null ) return;
		// Every entry of this window goes before the put, so a window is listed under at most one
		// name. A name held by another window passes to this one.
		DOCUMENTS.values().remove( window );
		DOCUMENTS.put( name, window );
	}

	public static void registerFile( XFile file, EditorWindow window )
	{
		// file must not be null. A null full name registers nothing.
		registerName( file.getFullName(), window, null );
	}

	public static synchronized void unregister( String name )
	{
		if( name != null ) DOCUMENTS.remove( name );
	}

	static synchronized void removeWindow( EditorWindow window )
	{
		for( Iterator<EditorWindow> it = DOCUMENTS.values().iterator(); it.hasNext(); ) {
			if( it.next() == window ) it.remove();
		}
	}

	public static synchronized EditorWindow getWindow( String name )
	{
		if( name == null ) return null;
		EditorWindow w = DOCUMENTS.get( name );
		// A relative name is tried again as an absolute path resolved against the working
		// directory, e.g. "a.doc".
		if( w == null ) w = DOCUMENTS.get( new java.io.File( name ).getAbsolutePath() );
		return w;
	}

	public static synchronized String[] getNames()
	{
		return DOCUMENTS.keySet().toArray( new String[0] );
	}

	/** The name under which {@code window} shows its document, or null. */
	public static synchronized String getName( EditorWindow window )
	{
		for( Map.Entry<String, EditorWindow> e : DOCUMENTS.entrySet() ) {
			if( e.getValue() == window ) return e.getKey();
		}
		return null;
	}

	static synchronized List<EditorWindow> getWindows()
	{
		// A copy, so callers can iterate it without holding the lock.
		return new ArrayList<EditorWindow>( DOCUMENTS.values() );
	}
}
