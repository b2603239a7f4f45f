package com.tf.write.model;

/**
 * The caret of a view ({@link EditContext#getCaret()}): tells the view when the text around it
 * changed so the input attributes and the display follow, and what it stands in (its
 * {@link SelectionState}).
 */
public class Caret extends SelectionState
{
	private final EditContext context;

	public Caret( EditContext context )
	{
		super( context.getEditMode() );
		this.context = context;
	}

	/** Takes up the formatting at the caret again and repaints the view. */
	public void notifyChanged()
	{
		this.context.refreshAttributes();
		this.context.repaint();
	}
}
