package com.tf.write.model.view5.formatInfo;

import java.util.List;

import com.tf.write.model.Element;
import com.tf.write.model.PageLayout;
import com.tf.write.model.view5.LineBox;

/**
 * The format of one laid-out paragraph: its element and its lines. Marking it invalid (for
 * instance after the speller replaced a word) makes its layout rebuild on next use.
 */
public class FormatInfo
{
	private final PageLayout layout;
	private final Element paragraph;
	private final List<LineBox> lines;
	private boolean valid = true;

	public FormatInfo( PageLayout layout, Element paragraph, List<LineBox> lines )
	{
		this.layout = layout;
		this.paragraph = paragraph;
		this.lines = lines;
	}

	public Element getParagraph()
	{
		return this.paragraph;
	}

	/** The lines of the paragraph. */
	public List<LineBox> getLines()
	{
		return this.lines;
	}

	/** Whether the paragraph's lines span {@code offset}. */
	public boolean contains( int offset )
	{
		// The span is half-open, from the first line's start up to the last line's end, and a
		// paragraph with no lines contains nothing.
		return !this.lines.isEmpty() && offset >= this.lines.get( 0 ).start && offset < this.lines.get( this.lines.size() - 1 ).end;
	}

	public boolean isValid()
	{
		return this.valid;
	}

	/** Setting false invalidates the layout the paragraph belongs to. */
	public void setValid( boolean valid )
	{
		this.valid = valid;
		// Only invalidation is passed on; setting true does not revalidate the layout.
		if( !valid && this.layout != null ) this.layout.invalidate();
	}
}
