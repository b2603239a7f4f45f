package com.tf.write;

import com.tf.write.viewer.ui.DocumentUtil;

/**
 * Run after a document opened in an embedded editor window: the window shows its state.
 */
public class DocumentRefreshTask implements Runnable
{
	private final EditorWindow window;

	/**
	 * The owner is not kept; only the window is used.
	 */
	public DocumentRefreshTask( EditorWindow window, Object owner )
	{
		this.window = window;
	}

	public void run()
	{
		DocumentUtil.refreshDocumentState( this.window );
		// Only an applet window takes a new title here. With no session, the title is the product
		// name alone.
		if( this.window instanceof WriteApplet ) {
			// The host page learns the document's title and path.
			DocumentSession session = this.window.getPanel();
			String product = com.tf.common.manager.ProductInfo.getProductName( "@@TFWRITE@@" );
			( (WriteApplet)this.window ).setTitle( session == null ? product : session.getFileName() + " - " + product );
		}
	}
}
