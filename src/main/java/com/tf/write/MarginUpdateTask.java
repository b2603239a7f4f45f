package com.tf.write;

import com.tf.write.model.EditContext;

/**
 * Run after the ruler changed a paragraph's indent: refreshes what the window shows of the
 * caret's formatting and puts the rulers on the new indents.
 */
public class MarginUpdateTask extends RulerUpdateTask
{
	private final DocumentSession session;

	public MarginUpdateTask( DocumentSession session )
	{
		super( session );
		this.session = session;
	}

	public void run()
	{
		// The caret's formatting is refreshed before the rulers move. Without an edit context only
		// the rulers move.
		EditContext ctx = this.session.getEditContext();
		if( ctx != null ) ctx.getActionRegistry().getRefresher().refresh( ctx );
		super.run();
	}
}
