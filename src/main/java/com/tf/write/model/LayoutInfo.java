package com.tf.write.model;

import java.awt.Rectangle;

import com.tf.write.model.view5.format.FormatCache;

/**
 * The geometry of the page around a position, as the rulers use it: the page origin in view
 * pixels ({@link #x}, {@link #y}), the text column width ({@link #width}) and page width
 * ({@link #extent}) in twips, the view pixels of the text area's left and top edges, and the
 * header and footer of the page.
 */
public class LayoutInfo
{
	public int x;
	public int y;
	public int width;
	public int extent;
	public int horizontalOffset;
	public int verticalOffset;
	/** Zero-based index of the page. */
	public int pageIndex;
	/**
	 * -1 means the page has no header (or footer), as the getters report. The fields are
	 * package-private, so only this package sets them.
	 */
	int headerOffset = -1;
	int footerOffset = -1;
	private final PageLayout layout;

	LayoutInfo( PageLayout layout )
	{
		this.layout = layout;
	}

	/** The start of the header shown on the page, or -1 when it has none. */
	public int getHeaderOffset()
	{
		return this.headerOffset;
	}

	/** The start of the footer shown on the page, or -1 when it has none. */
	public int getFooterOffset()
	{
		return this.footerOffset;
	}

	/** The caret rectangle of {@code offset} in view pixels. */
	public Rectangle getRectAt( Object view, int offset )
	{
		// The view argument is not used; the rectangle comes from the layout's own hit test.
		return this.layout.modelToView( offset );
	}

	/** The paragraph formats of the layout. */
	public FormatCache getFormats()
	{
		return this.layout.getFormats();
	}
}
