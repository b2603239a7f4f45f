package com.tf.write.model;

/**
 * The caret of a view ({@link EditContext#getCaret()}): tells the view when the text around it
 * changed so the input attributes and the display follow.
 */
public class Caret
{
	private final EditContext context;

	public Caret( EditContext context )
	{
		this.context = context;
	}

	/** Takes up the formatting at the caret again and repaints the view. */
	public void notifyChanged()
	{
		this.context.refreshAttributes();
		this.context.repaint();
	}
}
