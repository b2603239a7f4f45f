package com.tf.write;

import java.awt.Component;

import com.tf.write.model.EditContext;

/**
 * Run after the rulers were configured: repaints the editor panel and its view.
 */
public class RepaintTask implements Runnable
{
	private final DocumentSession session;

	public RepaintTask( DocumentSession session )
	{
		this.session = session;
	}

	public void run()
	{
		// Only a session that is itself a component is repainted. A session without a view skips
		// the view repaint.
		if( this.session instanceof Component ) ( (Component)this.session ).repaint();
		EditContext ctx = this.session.getEditContext();
		if( ctx != null ) ctx.repaint();
	}
}
