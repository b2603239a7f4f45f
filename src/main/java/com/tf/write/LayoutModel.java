package com.tf.write;

import javax.swing.Action;
import javax.swing.ActionMap;

/**
 * The editor window's actions by name. Putting a plain {@link EditorAction} under a name puts
 * the editor action class of that name ({@code com.tf.write.editor.action.<name>}) instead when
 * there is one, else a {@link WindowCommand}; "Paste" gets a {@link PasteAction} and "FormatCopy" a
 * {@link FormatAction}.
 */
public class LayoutModel extends ActionMap
{
	private static final long serialVersionUID = 1L;
	private static final String PACKAGE = "com.tf.write.editor.action.";

	/** A new instance of the editor action class {@code name}, or null if there is none. */
	static EditorAction createAction( String name )
	{
		try {
			// A failure to load or construct the class, or a class that is not an EditorAction,
			// gives null.
			Class<?> c = Class.forName( PACKAGE + name );
			if( !EditorAction.class.isAssignableFrom( c ) ) return null;
			return (EditorAction)c.getConstructor().newInstance();
		}
		catch( ReflectiveOperationException | LinkageError | RuntimeException e ) {
			return null;
		}
	}

	public void put( Object key, Action action )
	{
		Action a = action;
		// Paste and FormatCopy always get their own action classes, whatever was passed in.
		if( "Paste".equals( key ) && !( a instanceof PasteAction ) ) a = new PasteAction();
		else if( "FormatCopy".equals( key ) && !( a instanceof FormatAction ) ) a = new FormatAction( "FormatCopy" );
		else if( a != null && a.getClass() == EditorAction.class && key instanceof String ) {
			// Only a plain EditorAction is replaced. Subclasses and null are put as given.
			EditorAction concrete = createAction( (String)key );
			a = concrete != null ? concrete : new WindowCommand( (String)key );
		}
		super.put( key, a );
	}

	public Action get( String name )
	{
		return super.get( name );
	}
}
