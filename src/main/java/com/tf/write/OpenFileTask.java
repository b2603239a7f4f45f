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
			// Blocks this thread until the event thread has opened and shown the document.
			EventQueue.invokeAndWait( () -> {
				// An applet opens through its own open (view mode, refresh and title for the page).
				boolean opened = this.window instanceof WriteApplet ? ( (WriteApplet)this.window ).open( this.path ) != null : this.window.getEditorPanel().openFile( this.path );
				// A new document (null path) or a failed open leaves the recent files and
				// auto-save alone.
				if( opened && this.path != null ) {
					// The document knows its file by name only; it is saved back to the full path.
					this.window.getPanel().getProperties().put( "file.path", new java.io.File( this.path ).getAbsolutePath() );
					AppSettings.addRecentFile( this.window.getPanel().getFilePath() );
					if( this.window instanceof WriteApplet ) ( (WriteApplet)this.window ).attachAutoSaveTimer( this.window.getEditContext().getDocument() );
				}
				DocumentUtil.refreshDocumentState( this.window );
			} );
		}
		catch( InterruptedException e ) {
			// The interrupt flag is restored for the caller.
			Thread.currentThread().interrupt();
		}
		catch( java.lang.reflect.InvocationTargetException e ) {
			// A failure on the event thread is only printed.
			e.getCause().printStackTrace();
		}
	}
}
