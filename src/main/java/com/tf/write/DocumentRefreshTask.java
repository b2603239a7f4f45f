package com.tf.write;

import com.tf.common.manager.ProductInfo;
import com.tf.write.viewer.ui.DocumentUtil;

/**
 * Run after an applet window opened a document: the host page learns the title and path, the
 * actions show the document's state, and the view takes the focus.
 */
public class DocumentRefreshTask implements Runnable
{
	private final WriteApplet applet;

	public DocumentRefreshTask( WriteApplet applet, WriteApplet owner )
	{
		this.applet = applet;
	}

	public void run()
	{
		DocumentSession session = this.applet.getEditorPanel().getCurrentDocument();
		String name = session == null ? null : session.getFileName();
		String product = ProductInfo.getProductName( "@@TFWRITE@@" );
		this.applet.setTitle( name == null ? product : name + " - " + product );
		DocumentUtil.updateActions( this.applet );
		this.applet.focusDocument();
	}
}
