package com.tf.write.model;

/**
 * Inserts a bordered group of paragraphs (a {@code wx:pBdrGroup} fragment, such as a drop cap's
 * frame paragraph) at a position; the group's paragraphs go in as blocks.
 */
public class InsertBdrGroupAction extends InsertFragmentAction
{
	/**
	 * The inherited constructor makes its name InsertFragment as well.
	 */
	private static final long serialVersionUID = 1L;
}
