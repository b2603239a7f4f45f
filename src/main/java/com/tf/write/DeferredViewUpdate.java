package com.tf.write;

/**
 * The view update of a {@link WriteEmbedViewer} run after the event that changed the layout: the
 * rulers follow the new layout and the view is laid out and painted again.
 */
class DeferredViewUpdate implements Runnable
{
	private final WriteEmbedViewer viewer;

	DeferredViewUpdate( WriteEmbedViewer viewer )
	{
		this.viewer = viewer;
	}

	public void run()
	{
		// The rulers follow the new layout first; the view is then laid out again and repainted.
		ViewListener.update( this.viewer );
		this.viewer.writeView.revalidate();
		this.viewer.repaint();
	}
}
