package com.tf.write.editor.ui.dlg;

/** A place in the document the hyperlink dialog's tree shows: a heading or a bookmark, and its range. */
public class TreeItem
{
	public final String name;
	public final int start;
	public final int end;
	/**
	 * True for a bookmark, false for a heading.
	 */
	public final boolean bookmark;

	public TreeItem( String name, int start, int end, boolean bookmark )
	{
		this.name = name;
		this.start = start;
		this.end = end;
		this.bookmark = bookmark;
	}

	public String toString()
	{
		// Gives the text the tree shows for the item.
		return this.name;
	}
}
