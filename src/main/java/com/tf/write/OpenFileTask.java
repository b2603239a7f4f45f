package com.tf.write;

import java.awt.EventQueue;
import java.io.File;

/**
 * Opens a file in an applet window off the event thread, as a page script asks for it: the
 * document is read and shown on the event thread (see {@link WriteApplet#open(String)}), keeps
 * the file's full path, and auto-save is attached to it.
 */
public class OpenFileTask implements Runnable
{
	private final WriteApplet applet;
	private final String path;

	public OpenFileTask( WriteApplet applet, String path )
	{
		this.applet = applet;
		this.path = path;
	}

	public void run()
	{
		try {
			EventQueue.invokeAndWait( () -> {
				if( this.applet.open( this.path ) == null ) return;
				// The document knows its file by name only; it is saved back to the full path.
				this.applet.getPanel().getProperties().put( "file.path", new File( this.path ).getAbsolutePath() );
				this.applet.attachAutoSaveTimer( this.applet.getEditContext().getDocument() );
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
