package com.tf.write.model.view5;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import com.tf.write.model.BorderSpec;
import com.tf.write.model.Element;
import com.tf.write.model.XML;

/**
 * One laid-out line: the offsets it spans, its box on the page in twips, the x position of every
 * offset boundary and the fragments (pieces of one font and kind) it paints.
 */
public final class LineBox
{
	/** Stories a line belongs to. */
	public static final int BODY = 0;
	public static final int HEADER = 1;
	public static final int FOOTER = 2;
	public static final int NOTE = 3;

	public final int start;
	public final int end;
	public final Element paragraph;
	/** The box: left edge of the text area, top, available width, height and ascent (twips). */
	public int x;
	public int y;
	public final int width;
	public int height;
	public int ascent;
	public int story;
	/** A heading row's line repeated at the top of a later page: shown, but the caret never goes there. */
	public boolean repeated;
	/** x of each offset from {@link #start} to {@link #end}, relative to {@link #x}. */
	final float[] xs;
	public final List<Fragment> fragments = new ArrayList<Fragment>();
	/** Notes referenced from this line (footnote elements). */
	final List<Element> notes = new ArrayList<Element>();
	/** Pictures and shapes (their object runs) on this line, inline or anchored. */
	final List<Element> drawings = new ArrayList<Element>();
	/** 1 page break, 2 column break after this line. */
	int breakAfter;
	/** The border and shading of the line's paragraph, or null. */
	Frame frame;

	LineBox( int start, int end, Element paragraph, int width )
	{
		this.start = start;
		this.end = end;
		this.paragraph = paragraph;
		this.width = width;
		// One more entry than characters: a boundary before each offset and one after the last. A
		// line from 10 to 15 has 6 entries.
		this.xs = new float[end - start + 1];
	}

	/** The x of the boundary before {@code offset} on the page (twips). */
	public float getX( int offset )
	{
		// Offsets outside the line clamp to its first or last boundary.
		int i = Math.max( 0, Math.min( offset - this.start, this.xs.length - 1 ) );
		return this.x + this.xs[i];
	}

	/** Whether this is a table row's end mark, which holds no paragraph (the caret never goes there). */
	public boolean isRowEnd()
	{
		// For a row end, the paragraph field holds the row element.
		return this.paragraph.getTag() == XML.Tag.ROW;
	}

	/** Whether the caret at {@code offset} sits on this line (not inside a foreign range). */
	public boolean contains( int offset )
	{
		// end is exclusive. Offsets strictly inside a note fragment are excluded, but the note's
		// start offset stays reachable.
		if( offset < this.start || offset >= this.end ) return false;
		for( Fragment f : this.fragments ) {
			if( f.kind == Fragment.NOTE && offset > f.start && offset < f.end ) return false;
		}
		return true;
	}

	/** The offset nearest to page x {@code px} on this line. */
	public int getOffset( float px )
	{
		float rel = px - this.x;
		int best = this.start;
		// If no offset qualifies (an empty line, or all inside notes), start is returned.
		float bestD = Float.MAX_VALUE;
		int last = this.end - 1;
		// Candidates run from start to end - 1; on a tie the earlier offset wins, since d must be
		// strictly smaller.
		for( int i = 0; i <= last - this.start; i++ ) {
			if( !contains( this.start + i ) ) continue;
			float d = Math.abs( this.xs[i] - rel );
			if( d < bestD ) {
				bestD = d;
				best = this.start + i;
			}
		}
		// The boundary after the last character belongs to the next line, unless this line ends
		// its paragraph or a break; past the middle of a wrapped line's last character, stay before it.
		return best;
	}

	void move( int dx, int dy )
	{
		// xs hold positions relative to x, so the offsets move with the box.
		this.x += dx;
		this.y += dy;
	}

	/**
	 * A paragraph's box border and shading, with the room it keeps (twips): the box's left and
	 * right edges of text relative to the line's x, and the room above its first line and below its last.
	 */
	static final class Frame
	{
		final BorderSpec border;
		final Color shade;
		final int left;
		final int right;
		int top;
		int bottom;

		Frame( BorderSpec border, Color shade, int left, int right )
		{
			this.border = border;
			this.shade = shade;
			this.left = left;
			this.right = right;
		}

		/** The distance from text to the box's outer edge: the space and the line, 0 without a line. */
		int pad()
		{
			if( this.border == null ) return 0;
			// The space is multiplied by 20 and the line thickness rounded: a space of 4 with
			// thickness 1.5 gives 80 + 2 = 82.
			return this.border.getSpace() * 20 + Math.round( PageView.Box.thickness( this.border ) );
		}

		/** Whether paragraphs of both frames share one box. */
		boolean joins( Frame f )
		{
			// Objects.equals treats two nulls as equal, so neighbouring frames with no border and
			// no shade join too.
			return f != null && java.util.Objects.equals( f.border, this.border ) && java.util.Objects.equals( f.shade, this.shade );
		}
	}

	/**
	 * A piece of a line painted in one go: characters of one font and attributes, a tab, a
	 * mark, a note reference or text replaced by its displayed value (a page number).
	 */
	public static final class Fragment
	{
		public static final int TEXT = 0;
		public static final int TAB = 1;
		/** The paragraph mark. */
		public static final int MARK = 2;
		/** A line, page or column break. */
		public static final int BREAK = 3;
		/** Characters that take no room: field markers and codes, hidden text. */
		public static final int HIDDEN = 4;
		/** A note reference, spanning the note's whole content. */
		public static final int NOTE = 5;
		/** A list number or bullet before the paragraph's text (spans no characters). */
		public static final int LABEL = 6;
		/** An inline picture or shape, as wide and tall as its box. */
		public static final int PICTURE = 7;

		public final int start;
		public final int end;
		public final int kind;
		public final Font font;
		/** The text to paint instead of the characters, or null. */
		public final String display;
		public Color color;
		public Color highlight;
		public boolean underline;
		public boolean strike;
		/** Whether the characters are in a field result (shaded when asked). */
		public boolean inField;
		/** Whether the characters are hidden text shown because marks are on. */
		public boolean hiddenText;
		/** The object run of an inline picture. */
		Element drawing;
		/** x of a label or display text, relative to the line (labels span no offsets). */
		float labelX;

		/** The x of a label relative to its line's page x. */
		public float getLabelX()
		{
			return this.labelX;
		}

		Fragment( int start, int end, int kind, Font font, String display )
		{
			this.start = start;
			this.end = end;
			this.kind = kind;
			this.font = font;
			this.display = display;
		}
	}
}
