package com.tf.xcom.clipart.event;

import java.util.EventListener;

/**
 * Hears of the clip-art chooser: opened, a clip chosen, closed or cancelled.
 */
public interface ClipArtListener extends EventListener
{
	/**
	 * The chooser fires opened first, then selected, cancelled or neither, and closed last.
	 */
	void clipArtSelected( ClipArtEvent event );

	void clipArtOpened( ClipArtEvent event );

	void clipArtClosed( ClipArtEvent event );

	void clipArtCancelled( ClipArtEvent event );
}
