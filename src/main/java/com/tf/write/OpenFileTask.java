package com.tf.write;

import java.awt.EventQueue;

/**
 * Opens a file in an applet window off the event thread: the document is read and shown on the
 * event thread (see {@link WriteApplet#open(String)}) and auto-save is attached to it.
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
				if( this.applet.open( this.path ) != null ) this.applet.attachAutoSaveTimer( this.applet.getEditContext().getDocument() );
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
