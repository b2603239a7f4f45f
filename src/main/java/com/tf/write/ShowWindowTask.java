package com.tf.write;

/**
 * Run once the first frame shows its first document: offers the documents that auto-save kept
 * from a session that did not end normally, then gives the view the focus.
 */
public class ShowWindowTask implements Runnable
{
	private final WriteFrame frame;

	public ShowWindowTask( WriteFrame frame, WriteFrame owner )
	{
		this.frame = frame;
	}

	public void run()
	{
		// Only the first run for a frame acts. The flag is cleared before the dialog shows, so any
		// later run returns at once.
		if( !WriteFrame.isFirstInstance( this.frame ) ) return;
		WriteFrame.setFirstInstance( this.frame, false );
		this.frame.showAutoRecoveryDialog();
		this.frame.focusEditor();
	}
}
