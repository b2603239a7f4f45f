package com.tf.write;

import java.awt.EventQueue;

import com.tf.write.viewer.ui.DocumentUtil;

/**
 * Opens a file (a new document for null) in an embedded editor window off the event thread: the
 * document is read and shown on the event thread and the file goes first in the recent files.
 */
public class OpenFileTask implements Runnable
{
	private final EditorWindow window;
	private final String path;

	public OpenFileTask( EditorWindow window, String path )
	{
		this.window = window;
		this.path = path;
	}

	public void run()
	{
		try {
			EventQueue.invokeAndWait( () -> {
				if( this.window.getEditorPanel().openFile( this.path ) && this.path != null ) AppSettings.addRecentFile( new java.io.File( this.path ).getAbsolutePath() );
				DocumentUtil.refreshDocumentState( this.window );
			} );
		}
		catch( InterruptedException e ) {
			Thread.currentThread().interrupt();
		}
		catch( java.lang.reflect.InvocationTargetException e ) {
			e.getCause().printStackTrace();
		}
	}
}
