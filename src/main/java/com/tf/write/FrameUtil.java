package com.tf.write;

import java.awt.GraphicsEnvironment;

import com.tf.common.manager.AppManager;

/**
 * What the program's frames share: the launcher mode, the busy flag, and ending the program.
 */
public final class FrameUtil
{
	/** Whether a launcher started the program (the last frame's close then ends it). */
	public static boolean launcherMode = Boolean.getBoolean( "write.launcher" );

	/** Set while a long job runs. */
	public static boolean busy;

	private FrameUtil()
	{
	}

	/**
	 * Ends the program: every window closes; after an error (resources missing, no settings file)
	 * the program exits with a failure status.
	 */
	public static void exitApplication( WriteFrame frame, boolean error )
	{
		// Each window leaves the registry before it is disposed.
		for( EditorWindow w : WindowRegistry.getWindows() ) {
			WindowRegistry.unregister( w );
			w.getWindow().dispose();
		}
		// frame may be null. It is disposed after the registered windows.
		if( frame != null ) frame.dispose();
		// Only an error calls System.exit, with status 1.
		if( error ) System.exit( 1 );
	}

	/** Marks a long job running (or over) in {@code window}. */
	public static void setBusy( EditorWindow window, boolean isBusy )
	{
		// The flag is kept here and passed on to AppManager. window is not used.
		busy = isBusy;
		AppManager.setBusy( isBusy );
	}

	/** A new document got no untitled name (the panel has no window yet): it is reported. */
	public static void handleMissingPath( EditorWindow window, boolean isNew )
	{
		// Only reports on standard error; nothing is changed.
		System.err.println( "[Write] a " + ( isNew ? "new " : "" ) + "document has no name" + ( window == null ? " (no window)" : "" ) );
	}

	/** Whether the screen cannot show a window full screen (no screen at all). */
	public static boolean isFullScreenUnsupported()
	{
		return GraphicsEnvironment.isHeadless();
	}

	/** Whether documents may only be read (the viewer mode). */
	public static boolean isReadOnlyMode()
	{
		return AppManager.isViewerMode();
	}

	/** Whether one frame shows every document (never: each document has its window). */
	public static boolean isSingleFrame()
	{
		// Constant: every document gets its own window.
		return false;
	}
}
