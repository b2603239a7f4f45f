package com.tf.write.model;

/**
 * A document's registry of the styles its style lists offer. A dialog whose preview document
 * shares the registry switches it off while the preview is built, so the samples it inserts do
 * not count as styles of the document.
 */
public class StyleRegistry
{
	/**
	 * True unless a preview dialog turned it off.
	 */
	private boolean active = true;

	/** The names of the styles a new document starts with, which may not be deleted. */
	private static java.util.Set<String> builtIn;

	/** The names of styles added or renamed since the document was opened. */
	private final java.util.Set<String> names = new java.util.LinkedHashSet<String>();

	/** Whether {@code name} is a built-in style, which may be changed but not deleted. */
	public boolean isProtected( String name )
	{
		// Built once from a fresh default style sheet and shared by every registry.
		if( builtIn == null ) {
			java.util.Set<String> s = new java.util.HashSet<String>();
			for( Style st : new StyleSheet2().getStyleList() ) s.add( st.getName() );
			builtIn = s;
		}
		// Names must match exactly, case included.
		return builtIn.contains( name );
	}

	public void addStyleName( String name )
	{
		// A set: a name added twice is kept once, in first-added order.
		this.names.add( name );
	}

	public void removeStyleName( String name )
	{
		this.names.remove( name );
	}

	/** Whether the registry follows style changes. */
	public boolean isActive()
	{
		return this.active;
	}

	public void setActive( boolean active )
	{
		this.active = active;
	}
}
