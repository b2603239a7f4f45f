package com.tf.write;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * Follows the view of an embedded viewer: after its document, caret, zoom or layout changed, the
 * viewer's rulers are brought up to date once the change is done.
 */
public class ViewListener implements PropertyChangeListener
{
	private final WriteEmbedViewer viewer;

	public ViewListener( WriteEmbedViewer viewer )
	{
		this.viewer = viewer;
	}

	public void propertyChange( PropertyChangeEvent e )
	{
		SwingUtilities.invokeLater( new DeferredViewUpdate( this.viewer ) );
	}
}
