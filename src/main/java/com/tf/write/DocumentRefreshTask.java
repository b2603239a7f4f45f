package com.tf.write;

import com.tf.write.viewer.ui.DocumentUtil;

/**
 * Run after a document opened in an embedded editor window: the window shows its state.
 */
public class DocumentRefreshTask implements Runnable
{
	private final EditorWindow window;

	public DocumentRefreshTask( EditorWindow window, Object owner )
	{
		this.window = window;
	}

	public void run()
	{
		DocumentUtil.refreshDocumentState( this.window );
	}
}
