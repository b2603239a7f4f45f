package com.tf.write;

/**
 * Run after the ruler set a paragraph's indent value: as {@link MarginUpdateTask}.
 */
public class ParagraphUpdateTask extends MarginUpdateTask
{
	public ParagraphUpdateTask( DocumentSession session )
	{
		// Adds nothing to MarginUpdateTask: it refreshes, then moves the rulers.
		super( session );
	}
}
