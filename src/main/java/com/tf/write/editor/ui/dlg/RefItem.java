package com.tf.write.editor.ui.dlg;

/** An item the cross-reference dialog lists: its text and the range it refers to. */
public class RefItem
{
	public final String text;
	/**
	 * Not final: the range can be changed after the item is made.
	 */
	public int start;
	public int end;

	public RefItem( String text, int start, int end )
	{
		this.text = text;
		this.start = start;
		this.end = end;
	}

	public String toString()
	{
		return this.text;
	}
}
