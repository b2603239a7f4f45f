package com.tf.write.viewer.ui;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.tf.common.manager.AppManager;

/**
 * Which commands the menus and toolbars leave out or grey out: the system properties
 * {@code write.hidden} and {@code write.disabled} list action names (comma separated); the
 * viewer mode greys out the commands that change or save a document.
 */
public final class UIRestrictions
{
	private static final Set<String> EDITING = new HashSet<String>( Arrays.asList( "Save", "SaveAs", "Cut", "Paste", "Undo", "Redo", "NewWrite", "NewHtml" ) );

	private UIRestrictions()
	{
	}

	private static boolean listed( String property, String name )
	{
		String list = System.getProperty( property );
		// Spaces around commas are ignored ("Save, Cut"), but names match case-sensitively. The
		// property is read on each call, so a change takes effect at the next menu build or
		// update.
		return list != null && Arrays.asList( list.split( "\\s*,\\s*" ) ).contains( name );
	}

	public static boolean isHidden( String name )
	{
		return listed( "write.hidden", name );
	}

	public static boolean isDisabled( String name )
	{
		// Viewer mode greys out the editing commands but does not hide them.
		return listed( "write.disabled", name ) || AppManager.isViewerMode() && EDITING.contains( name );
	}
}
