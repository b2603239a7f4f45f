package com.tf.write.event;

import java.util.EventListener;

/**
 * Told of the changes a user makes on a ruler: markers added, moved or removed, and drags.
 */
public interface WriteEventListener extends EventListener
{
	/**
	 * Every method takes the same event type, so which of its fields mean something depends on the
	 * method called.
	 */
	void onRulerItemAdd( WriteEvent e );

	void onRulerItemMove( WriteEvent e );

	void onRulerItemRemove( WriteEvent e );

	void onRulerPropertyAdd( WriteEvent e );

	void onRulerPropertyMove( WriteEvent e );

	void onRulerPropertyRemove( WriteEvent e );

	void onRulerTabChanged( WriteEvent e );

	void onRulerIndentChanged( WriteEvent e );

	void onRulerDragFinished( WriteEvent e );

	void onRulerDragCanceled( WriteEvent e );

	void onRulerDragEnded( WriteEvent e );
}
