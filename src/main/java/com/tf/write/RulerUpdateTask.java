package com.tf.write;

import com.tf.write.model.EditContext;

/**
 * Run after a ruler change (margins, tabs): puts the editor panel's rulers back on the caret's
 * page and paragraph.
 */
public class RulerUpdateTask implements Runnable
{
	private final DocumentSession session;

	public RulerUpdateTask( DocumentSession session )
	{
		this.session = session;
	}

	public void run()
	{
		EditContext ctx = this.session.getEditContext();
		// Without a view there is no ruler support to update, so the task does nothing.
		if( ctx == null ) return;
		ctx.getRulerSupport().update();
		ctx.repaint();
	}
}
