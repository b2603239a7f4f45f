package com.tf.write;

import com.tf.write.model.EditContext;

/**
 * Run once a newly opened view is in its window: lays the view out and gives it the focus.
 */
public class ReadyRunnable implements Runnable
{
	private final MultiDocumentPanel container;
	private final EditContext view;

	public ReadyRunnable( MultiDocumentPanel container, EditContext view )
	{
		this.container = container;
		this.view = view;
	}

	public void run()
	{
		// The container is laid out before the view. The focus request comes last, after the view
		// has been revalidated and repainted.
		this.container.revalidate();
		this.view.revalidate();
		this.view.repaint();
		this.view.requestFocusInWindow();
	}
}
