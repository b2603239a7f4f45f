package com.tf.write.model.event;

import java.util.EventListener;

/**
 * Told when a document is edited, saved or closed.
 */
public interface ModelListener extends EventListener
{
	/**
	 * There is one method per kind of event, so every listener must implement all three.
	 */
	void onDocumentEdited( ModelEvent e );

	void onDocumentSaved( ModelEvent e );

	void onDocumentClosed( ModelEvent e );
}
