package com.tf.write;

/**
 * Run after an embedded viewer's view changed: puts the viewer's rulers on the page at the caret.
 */
public class DeferredViewUpdate implements Runnable
{
	private final WriteEmbedViewer viewer;

	public DeferredViewUpdate( WriteEmbedViewer viewer )
	{
		this.viewer = viewer;
	}

	public void run()
	{
		if( this.viewer.horizontalRuler != null ) WriteEmbedViewer.updateRulerRange( this.viewer, this.viewer.horizontalRuler );
		if( this.viewer.verticalRuler != null ) WriteEmbedViewer.updateRulerRange( this.viewer, this.viewer.verticalRuler );
	}
}
