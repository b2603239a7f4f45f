package com.tf.write;

import java.awt.EventQueue;

import com.tf.write.viewer.ui.DocumentUtil;

/**
 * Opens a file (a new document for null) in a frame off the event thread: the document is read
 * and shown on the event thread, the frame takes the document's view mode, the file (not an
 * auto-save copy) goes first in the recent-file list and auto-save starts; the first frame then
 * offers auto-recovery.
 */
public class OpenFileThread extends Thread
{
	private final WriteFrame frame;
	private final String path;
	/**
	 * Written on the event thread and read from other threads.
	 */
	private volatile boolean opened;

	public OpenFileThread( WriteFrame frame, String path )
	{
		super( "Write-open" );
		this.frame = frame;
		this.path = path;
	}

	public void run()
	{
		try {
			EventQueue.invokeAndWait( () -> {
				MultiDocumentPanel panel = WriteFrame.mainPanelOf( this.frame );
				this.opened = panel.openFile( this.path );
				DocumentSession session = panel.getCurrentDocument();
				// View mode and auto-save follow whichever document is current, even after a
				// failed open.
				if( session != null ) {
					WriteFrame.applyViewMode( this.frame, session );
					this.frame.startAutoSave( session.getEditContext().getDocument() );
				}
				if( this.opened && this.path != null ) {
					// The document knows its file by name only; it is saved back to the full path.
					session.getProperties().put( "file.path", new java.io.File( this.path ).getAbsolutePath() );
					// A recovered auto-save copy stays out of the recent files.
					if( !session.isRecovered() ) AppSettings.addRecentFile( session.getFilePath() );
				}
				DocumentUtil.updateActions( this.frame );
				// Only the first frame goes on to offer auto-recovery, after the document is open.
				if( WriteFrame.isFirstInstance( this.frame ) ) WriteFrame.invokeInitLater( this.frame );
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

	/** Whether the file was opened. */
	public boolean isOpened()
	{
		return this.opened;
	}
}
