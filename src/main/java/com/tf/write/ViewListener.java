package com.tf.write;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

import com.tf.write.viewer.ui.control.ruler.Ruler;

/**
 * Keeps the vertical ruler of a {@link WriteEmbedViewer} on the page at the caret, at the view's
 * zoom, so that page moves read the page's top from it; layout changes (a document, zoom or view
 * mode) refresh the view later through {@link DeferredViewUpdate}.
 */
class ViewListener implements PropertyChangeListener
{
	private final WriteEmbedViewer viewer;

	ViewListener( WriteEmbedViewer viewer )
	{
		this.viewer = viewer;
	}

	public void propertyChange( PropertyChangeEvent e )
	{
		String name = e.getPropertyName();
		// A caret move only moves the rulers. A layout change also queues a view refresh that runs
		// after the current event has been handled.
		if( "caret".equals( name ) ) update( this.viewer );
		else if( "document".equals( name ) || "zoom".equals( name ) || "viewMode".equals( name ) ) {
			update( this.viewer );
			SwingUtilities.invokeLater( new DeferredViewUpdate( this.viewer ) );
		}
	}

	/** Sets the rulers' zoom and moves them to the page at the caret. */
	static void update( WriteEmbedViewer viewer )
	{
		// The view's zoom ratio becomes the rulers' percent, rounded: 1.5 gives 150 and 0.333
		// gives 33.
		int zoom = Math.round( viewer.writeView.getZoom() * 100 );
		for( Ruler r : new Ruler[] { viewer.horizontalRuler, viewer.verticalRuler } ) {
			// Either ruler may be missing; a missing one is skipped.
			if( r == null ) continue;
			r.setZoom( zoom );
			WriteEmbedViewer.updateRulerRange( viewer, r );
		}
	}
}
