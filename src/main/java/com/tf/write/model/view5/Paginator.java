package com.tf.write.model.view5;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tf.drawing.Shape;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.BorderSpec;
import com.tf.write.model.CellSpec;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.IndentAttribute;
import com.tf.write.model.LineBreakRule;
import com.tf.write.model.ListFormat;
import com.tf.write.model.ListInfo;
import com.tf.write.model.ListUtil;
import com.tf.write.model.NoteFormat;
import com.tf.write.model.NoteNumbering;
import com.tf.write.model.PageLayout;
import com.tf.write.model.SectionBreakAction;
import com.tf.write.model.StyleSheet;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldConstants;
import com.tf.write.model.field.FieldValue;
import com.tf.write.model.util.FieldFormats;
import com.tf.write.model.view5.format.FormatCache;
import com.tf.write.model.view5.format.ViewFormatUtil;
import com.tf.write.model.view5.formatInfo.FormatInfo;
import com.tf.write.viewer.ui.control.ruler.RulerTabStop;

/**
 * Lays a story out into pages: sections into pages by their page box and columns, paragraphs
 * into lines (fonts of the runs, indents, alignment, spacing, tab stops, list labels, the
 * line-break rules, line/page/column breaks), tables into rows of cells, headers and footers on
 * every page, footnotes at the page foot, endnotes after the text, and the PAGE and NUMPAGES
 * field results replaced by the page's values. All in twips.
 */
public final class Paginator
{
	/** The distance of headers and footers from the page edge. */
	private static final int HEADER_DISTANCE = 720;
	private static final int DEFAULT_TAB = 720;
	/** The characters of the tab leaders ({@link RulerTabStop#leaderNames}), null for none. */
	private static final String[] LEADERS = { null, ".", "-", "_", "_", null, "\u00b7" };
	private static final int CELL_PAD = 45;
	/** Used when the settings hold no rule. */
	private static final String NO_START = "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u30fc\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d";
	private static final String NO_END = "$([{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe1\uffe5";

	private final PageLayout owner;
	private final XMLDocument doc;
	private final StyleSheet styles;
	private final String text;
	private final boolean marks;
	private final boolean codes;
	private final int wrap;
	private final FormatCache formats;
	private final String noStart;
	private final String noEnd;
	private final List<PageView> pages = new ArrayList<PageView>();

	private PageView page;
	private Element section;
	private CellSpec box;
	private int col;
	private int y;
	private int top;
	private int bottom;
	private int noteHeight;
	private final List<Block> pageNotes = new ArrayList<Block>();
	private final List<Element> endnotes = new ArrayList<Element>();
	private int nextNumber = 1;
	/** The page number and count the PAGE and NUMPAGES fields show while formatting. */
	private int pageNumber = 1;
	private int pageCount = 1;
	/** The number format of the section of the page being numbered (null: decimal). */
	private String pageFormat;
	/** Whether NUMPAGES was shown outside headers and footers before the pages were counted. */
	private boolean countShown;
	private boolean inHeaderFooter;
	private final ArrayDeque<FieldState> fields = new ArrayDeque<FieldState>();
	private final Map<Integer, int[]> listCounters = new HashMap<Integer, int[]>();
	private int footCount;
	private int endCount;
	private Object footScope;
	private Object endScope;
	private final Map<Element, String> noteNumbers = new HashMap<Element, String>();

	private Paginator( PageLayout owner, FormatCache formats, int wrap )
	{
		this.owner = owner;
		this.doc = owner.getDocument();
		this.styles = this.doc.getMainDocument().getStyleSheet();
		this.text = this.doc.getText();
		this.marks = owner.isMarksShown();
		this.codes = owner.isFieldCodesShown();
		this.wrap = wrap;
		this.formats = formats;
		// The document settings' kinsoku rules win; the defaults apply only when the settings give
		// none.
		LineBreakRule s = ElementUtil.getNoLineStartRule( this.doc.getMainDocument().getSettings() );
		LineBreakRule e = ElementUtil.getNoLineEndRule( this.doc.getMainDocument().getSettings() );
		this.noStart = s != null && s.getNoLineStartChars() != null ? s.getNoLineStartChars() : NO_START;
		this.noEnd = e != null && e.getNoLineEndChars() != null ? e.getNoLineEndChars() : NO_END;
	}

	/**
	 * The pages of {@code root} (a story root, section or any container) of {@code owner}'s
	 * document; {@code wrap} &gt; 0 gives the text width of a web view, which has no page breaks.
	 */
	public static List<PageView> paginate( PageLayout owner, Element root, FormatCache formats, int wrap )
	{
		Paginator p = new Paginator( owner, formats, wrap );
		p.run( root );
		// Only NUMPAGES in body text needs a second run, since headers and footers are redone at
		// the end anyway. The run is repeated at most once, with the count fixed from the first.
		if( p.countShown && p.pageCount != 1 ) {
			// The text's NUMPAGES showed 1 while the pages were counted: again with the count.
			int count = p.pageCount;
			// A fresh paginator, so numbering, notes and list counters start over.
			p = new Paginator( owner, formats, wrap );
			p.pageCount = count;
			p.run( root );
		}
		return p.pages;
	}

	private void run( Element root )
	{
		List<Element> sections = new ArrayList<Element>();
		if( root.getTag() == XML.Tag.BODY ) {
			for( int i = 0; i < root.getElementCount(); i++ ) sections.add( root.getElement( i ) );
		}
		if( sections.isEmpty() ) sections.add( root );
		for( Element s : sections ) {
			startSection( s );
			flow( s );
		}
		for( Element note : this.endnotes ) flow( note );
		finishPage();
		// Headers and footers again, now that NUMPAGES is known.
		this.pageCount = this.pages.size();
		for( PageView p : this.pages ) {
			// Headers and footers were only measured during layout and never placed, so this drops
			// nothing but header/footer lines before placing them.
			p.lines.removeIf( l -> l.story == LineBox.HEADER || l.story == LineBox.FOOTER );
			this.pageNumber = p.number;
			// PAGE fields in headers take the page's own number and its section's format.
			this.pageFormat = ElementUtil.getPageNumberFormat( p.section.getAttributes() );
			placeHeaderFooter( p, true );
		}
	}

	// ------------------------------------------------------------------ pages and columns

	private void startSection( Element s )
	{
		Element before = this.section;
		this.section = s;
		AttributeSnapshot a = s.getAttributes();
		CellSpec b = ElementUtil.getPageLayout( a );
		if( this.wrap > 0 ) {
			Insets m = b.getMargins();
			// The web view has one page: the text width is the wrap, and a height of MAX_VALUE/4
			// is never filled, while y plus heights stays clear of int overflow.
			b = new CellSpec( this.wrap + m.left + m.right, Integer.MAX_VALUE / 4, m );
		}
		Object from = a.getAttribute( SectionBreakAction.SECTION_START );
		// before is non-null here, since this.page exists only after a section was started.
		// Different columns may go on on the same page only from the first column.
		if( this.page != null && "continuous".equals( from ) && b.isSameLayout( this.box ) && ( sameColumns( before.getAttributes(), a ) || this.col == 0 ) ) {
			// A continuous section of the same page box goes on on the same page; with other columns, they start below the text.
			if( !sameColumns( before.getAttributes(), a ) ) {
				endColumnLines();
				this.top = this.y;
				columns();
			}
			return;
		}
		this.box = b;
		int start = ElementUtil.getPageNumberStart( a );
		if( start >= 0 ) this.nextNumber = start;
		if( this.page != null ) this.page.broken = true;
		// A page with no lines and no start offset (one just opened by a page break) is dropped,
		// and its number is reused.
		if( this.page != null && this.page.lines.isEmpty() && this.page.startOffset < 0 ) {
			// The section break before already started a page: the section starts it afresh.
			this.pages.remove( this.page );
			this.nextNumber = start >= 0 ? start : this.page.number;
			this.page = null;
		}
		// A section starting on an even or odd page leaves a blank page before it when needed.
		if( !this.pages.isEmpty() && ( "evenPage".equals( from ) && this.nextNumber % 2 == 1 || "oddPage".equals( from ) && this.nextNumber % 2 == 0 ) ) newPage();
		newPage();
	}

	private static boolean sameColumns( AttributeSnapshot a, AttributeSnapshot b )
	{
		return ElementUtil.getColumnCount( a ) == ElementUtil.getColumnCount( b ) && ElementUtil.getColumnGap( a ) == ElementUtil.getColumnGap( b )
				&& java.util.Arrays.equals( ElementUtil.getColumnWidths( a ), ElementUtil.getColumnWidths( b ) );
	}

	private void newPage()
	{
		finishPage();
		this.page = new PageView( this.owner, this.pages.size(), this.box, this.section );
		this.page.number = this.nextNumber++;
		this.pages.add( this.page );
		this.pageNumber = this.page.number;
		this.pageFormat = ElementUtil.getPageNumberFormat( this.section.getAttributes() );
		Insets m = this.box.getMargins();
		this.top = m.top;
		this.bottom = this.box.getPageHeight() - m.bottom;
		// Headers and footers only reserve room here, raising top and lowering bottom, so this
		// must run before bodyTop and bodyBottom are stored.
		if( this.wrap == 0 ) placeHeaderFooter( this.page, false );
		this.page.bodyTop = this.top;
		this.page.bodyBottom = this.bottom;
		columns();
		this.noteHeight = 0;
	}

	/** The page's columns from {@link #top} down, for the section: given widths or equal ones. */
	private void columns()
	{
		Insets m = this.box.getMargins();
		AttributeSnapshot a = this.section.getAttributes();
		int n = Math.max( 1, this.section.getTag() == XML.Tag.SECTION ? ElementUtil.getColumnCount( a ) : 1 );
		int gap = ElementUtil.getColumnGap( a );
		int[] given = ElementUtil.getColumnWidths( a );
		int textWidth = this.box.getTextWidth();
		this.page.columnX = new int[n];
		this.page.columnWidth = new int[n];
		int x = m.left;
		for( int i = 0; i < n; i++ ) {
			// Given widths are the widths, or widths and the gaps after them in turn.
			boolean pairs = given != null && given.length == 2 * n - 1;
			// Equal widths share what the gaps leave. Example: text width 9000, gap 720, 2 columns
			// gives 4140 each.
			int w = pairs ? given[2 * i] : given != null && given.length == n ? given[i] : ( textWidth - gap * ( n - 1 ) ) / n;
			this.page.columnX[i] = x;
			this.page.columnWidth[i] = Math.max( 1, w );
			x += w + ( pairs && i < n - 1 ? given[2 * i + 1] : gap );
		}
		// Line between: a line in the middle of each gap, drawn with the cell borders.
		for( int i = 1; i < n && ElementUtil.hasColumnSeparator( a ); i++ ) {
			// The separator starts 0 wide and 0 high. Its zero width marks it apart from cell
			// boxes, and endColumnLines gives it its height.
			this.page.cells.add( new Rectangle( ( this.page.columnX[i - 1] + this.page.columnWidth[i - 1] + this.page.columnX[i] ) / 2, this.top, 0, 0 ) );
		}
		this.col = 0;
		this.y = this.top;
	}

	/** Ends the lines between the page's columns not yet ended at the page's last line of text. */
	private void endColumnLines()
	{
		for( Rectangle r : this.page.cells ) {
			// Real cell boxes are wider than 0, and ended separators are higher than 0.
			if( r.width > 0 || r.height > 0 ) continue;
			// Runs from the separator's top to the lowest body line's bottom. Lines above the top
			// give negative values and do not count.
			for( LineBox l : this.page.lines ) if( l.story == LineBox.BODY ) r.height = Math.max( r.height, l.y + l.height - r.y );
		}
	}

	/** Places the page's footnotes at its foot. */
	private void finishPage()
	{
		if( this.page != null ) endColumnLines();
		if( this.page == null || this.pageNotes.isEmpty() ) {
			this.pageNotes.clear();
			return;
		}
		Insets m = this.box.getMargins();
		// noteHeight holds 240 extra for the first note, so notes start 120 below that room with
		// the separator 60 above them. Example: bottom 15120 and 1000 of notes give ny 13880 and a
		// separator at 13820.
		int ny = this.bottom - this.noteHeight + 120;
		this.page.noteSeparator = new Rectangle( m.left, ny - 60, this.box.getTextWidth() / 3, 1 );
		for( Block b : this.pageNotes ) {
			b.move( m.left, ny );
			b.addTo( this.page );
			ny += b.height;
		}
		this.pageNotes.clear();
	}

	/** Formats the page's header and footer; places them when {@code place}, else only makes room. */
	private void placeHeaderFooter( PageView p, boolean place )
	{
		if( p.section.getTag() != XML.Tag.SECTION ) return;
		// A section without headers and footers of its own shows the previous one's.
		Element parent = p.section.getParent();
		// Header/footer sections are matched to body sections by their index in the parent.
		Element owner = parent == null ? null : this.doc.getHeaderFooterSection( parent.indexOf( p.section ) );
		Element props = owner == null ? null : owner.getElement( owner.getElementCount() - 1 );
		if( props == null || props.getTag() != XML.Tag.SECTION_PROPERTIES ) return;
		// A first-page header applies only on the first page of its section, and only when the
		// section suppresses the usual one there.
		boolean first = ( p.getIndex() == 0 || this.pages.get( p.getIndex() - 1 ).section != p.section )
				&& ElementUtil.isFirstPageSuppressed( p.section.getAttributes() );
		// Even or odd goes by the printed number, not the index.
		boolean even = p.number % 2 == 0;
		Element header = pick( props, XML.Tag.HEADER, first, even );
		Element footer = pick( props, XML.Tag.FOOTER, first, even );
		p.header = header;
		p.footer = footer;
		Insets m = p.box.getMargins();
		int width = p.box.getTextWidth();
		// Fields of the body that span paragraphs stay open around the header's own.
		ArrayDeque<FieldState> open = new ArrayDeque<FieldState>( this.fields );
		this.fields.clear();
		this.inHeaderFooter = true;
		if( header != null ) {
			Block b = formatBlocks( header, width, LineBox.HEADER );
			if( place ) {
				b.move( m.left, HEADER_DISTANCE );
				b.addTo( p );
			}
			else this.top = Math.max( this.top, HEADER_DISTANCE + b.height );
		}
		if( footer != null ) {
			Block b = formatBlocks( footer, width, LineBox.FOOTER );
			if( place ) {
				b.move( m.left, p.box.getPageHeight() - HEADER_DISTANCE - b.height );
				b.addTo( p );
			}
			else this.bottom = Math.min( this.bottom, p.box.getPageHeight() - HEADER_DISTANCE - b.height );
		}
		this.inHeaderFooter = false;
		this.fields.clear();
		this.fields.addAll( open );
	}

	/** The header or footer for a first, even or other page: types 2, 3 and 1 (0 counts as 1). */
	private static Element pick( Element props, XML.Tag tag, boolean first, boolean even )
	{
		Element plain = null;
		Element wanted = null;
		// Type 2 is the first page, 3 an even page, 1 any other; types 0 and 1 both serve as the
		// plain one.
		int want = first ? 2 : even ? 3 : 1;
		for( int i = 0; i < props.getElementCount(); i++ ) {
			Element e = props.getElement( i );
			if( e.getTag() != tag ) continue;
			int type = tag == XML.Tag.HEADER ? ElementUtil.getHeaderType( e.getAttributes() ) : ElementUtil.getFooterType( e.getAttributes() );
			if( type <= 1 && plain == null ) plain = e;
			if( type == want && wanted == null ) wanted = e;
		}
		if( wanted != null ) return wanted;
		// A first page with no first-page header or footer shows none, while an even page falls
		// back to the plain one.
		return first ? null : plain;
	}

	private void nextColumn()
	{
		if( this.col + 1 < this.page.columnX.length ) {
			this.col++;
			this.y = this.top;
		}
		else newPage();
	}

	private boolean columnEmpty()
	{
		// Nothing has been placed in the column yet. Overflow checks move on only from a non-empty
		// column, so a line or row taller than a whole column is still placed and layout cannot
		// loop making pages.
		return this.y == this.top;
	}

	// ------------------------------------------------------------------ body flow

	private void flow( Element container )
	{
		for( int i = 0; i < container.getElementCount(); i++ ) {
			Element c = container.getElement( i );
			if( c.getTag() == XML.Tag.PARAGRAPH ) flowParagraph( c );
			else if( c.getTag() == XML.Tag.TABLE ) flowTable( c );
			else if( c.getTag() == XML.Tag.SECTION ) flow( c );
		}
	}

	private void flowParagraph( Element para )
	{
		int width = this.page.columnWidth[this.col];
		Para p = formatParagraph( para, width, LineBox.BODY );
		this.y += p.before;
		for( LineBox l : p.lines ) {
			List<Block> notes = new ArrayList<Block>();
			int extra = 0;
			for( Element n : l.notes ) {
				if( n.getTag() == XML.Tag.ENDNOTE ) {
					this.endnotes.add( n );
					continue;
				}
				Block b = formatBlocks( n, this.box.getTextWidth(), LineBox.NOTE );
				// The note's number goes before its text, in the margin.
				String number = this.noteNumbers.get( n );
				if( number != null && !b.lines.isEmpty() && !b.lines.get( 0 ).fragments.isEmpty() ) {
					LineBox first = b.lines.get( 0 );
					Font f = first.fragments.get( 0 ).font;
					LineBox.Fragment label = new LineBox.Fragment( first.start, first.start, LineBox.Fragment.LABEL, f, number );
					// A negative labelX puts the number left of the note's text, in the margin.
					label.labelX = -measure( number + " ", f );
					first.fragments.add( 0, label );
				}
				notes.add( b );
				extra += b.height;
			}
			// When this is the page's first note, 240 is added for the separator's room.
			if( extra > 0 && this.noteHeight == 0 ) extra += 240;
			// The line's own footnotes must fit on the same page as the line.
			if( this.y + l.height + this.noteHeight + extra > this.bottom && !columnEmpty() ) nextColumn();
			place( l );
			this.pageNotes.addAll( notes );
			this.noteHeight += extra;
			// The web view ignores page and column breaks.
			if( l.breakAfter == 1 && this.wrap == 0 ) {
				this.page.broken = true;
				newPage();
			}
			else if( l.breakAfter == 2 && this.wrap == 0 ) nextColumn();
		}
		this.y += p.after;
	}

	private void place( LineBox l )
	{
		// Lines come laid out from y 0 within their paragraph, so this moves them to the column
		// and the running y.
		l.move( this.page.columnX[this.col], this.y - l.y );
		this.y += l.height;
		this.page.lines.add( l );
		if( this.page.startOffset < 0 ) this.page.startOffset = l.start;
		addDrawings( this.page, l );
		// Anchored shapes go on the page at their place; a text box's paragraphs inside its box.
		for( Element e : l.drawings ) {
			Shape s = new Shape( e );
			if( s.isInline() ) continue;
			Rectangle r = s.getBounds();
			this.page.drawings.add( new PageView.Drawing( e, r ) );
			Element box = s.getTextBox();
			if( box != null ) {
				// The text box content is inset 2*CELL_PAD (90) on each side, so its width loses
				// 180.
				Block b = formatBlocks( box, Math.max( 1, r.width - 2 * CELL_PAD * 2 ), LineBox.BODY );
				b.move( r.x + CELL_PAD * 2, r.y + CELL_PAD * 2 );
				b.addTo( this.page );
			}
		}
	}

	/** The inline pictures of a placed line, at their place in it. */
	private static void addDrawings( PageView page, LineBox l )
	{
		for( LineBox.Fragment f : l.fragments ) {
			if( f.kind != LineBox.Fragment.PICTURE ) continue;
			Rectangle r = new Shape( f.drawing ).getBounds();
			// An inline picture stands on the baseline: its bottom is at the line's y plus ascent.
			page.drawings.add( new PageView.Drawing( f.drawing, new Rectangle( Math.round( l.getX( f.start ) ), l.y + l.ascent - r.height, r.width, r.height ) ) );
		}
	}

	private void flowTable( Element table )
	{
		int width = this.page.columnWidth[this.col];
		// The heading rows (the first rows marked w:tblHeader) repeat at the top of each page or column the table goes on to
		// (not in the Normal view, which shows the table in one run).
		int heads = 0;
		while( this.owner.getViewMode() != PageLayout.VIEW_NORMAL && heads < table.getElementCount() && ElementUtil.isRepeatHeader( table.getElement( heads ).getAttributes() ) ) heads++;
		for( int i = 0; i < table.getElementCount(); i++ ) {
			Element row = table.getElement( i );
			if( row.getTag() != XML.Tag.ROW ) continue;
			Block b = formatRow( table, row, width );
			if( this.y + b.height + this.noteHeight > this.bottom && !columnEmpty() ) {
				nextColumn();
				// A heading row that itself moves to the next page is not repeated before itself.
				// The repeated copies are marked so lineAt ignores them.
				for( int h = 0; i >= heads && h < heads; h++ ) {
					Block head = formatRow( table, table.getElement( h ), width );
					for( LineBox l : head.lines ) l.repeated = true;
					head.move( this.page.columnX[this.col], this.y );
					head.addTo( this.page );
					this.y += head.height;
				}
			}
			b.move( this.page.columnX[this.col], this.y );
			b.addTo( this.page );
			if( this.page.startOffset < 0 ) this.page.startOffset = row.getStartOffset();
			this.y += b.height;
		}
	}

	// ------------------------------------------------------------------ blocks

	/** Lines and cell boxes laid out together, relative to their top left. */
	private static final class Block
	{
		final List<LineBox> lines = new ArrayList<LineBox>();
		final List<Rectangle> cells = new ArrayList<Rectangle>();
		/** The fills of the shaded cells, on their boxes in {@link #cells} (so they move with them). */
		final List<PageView.Box> fills = new ArrayList<PageView.Box>();
		/** The boxes of cells that continue a vertical merge, joined to the box above when added (see {@link #join}). */
		final List<Rectangle> continued = new ArrayList<Rectangle>();
		int height;

		void move( int dx, int dy )
		{
			for( LineBox l : this.lines ) l.move( dx, dy );
			for( Rectangle r : this.cells ) r.translate( dx, dy );
			for( Rectangle r : this.continued ) r.translate( dx, dy );
		}

		void add( Block b, int dx, int dy )
		{
			b.move( dx, dy );
			this.lines.addAll( b.lines );
			this.cells.addAll( b.cells );
			this.fills.addAll( b.fills );
			join( this.cells, b.continued );
		}

		void addTo( PageView p )
		{
			for( LineBox l : this.lines ) addDrawings( p, l );
			p.lines.addAll( this.lines );
			p.cells.addAll( this.cells );
			p.fills.addAll( this.fills );
			join( p.cells, this.continued );
		}

		/**
		 * Adds the boxes of continuing cells to {@code cells}: each lengthens the box over the same
		 * columns whose bottom is its top (one box, no line between the merged rows), else (on a new page) stands alone.
		 */
		static void join( List<Rectangle> cells, List<Rectangle> continued )
		{
			for( Rectangle r : continued ) {
				Rectangle above = null;
				for( Rectangle c : cells ) {
					// Only a box with exactly the same x and width, ending where this one begins,
					// is joined. Example: a box at y 0, height 400 takes a continuing box at y
					// 400, height 300, and becomes 700 high.
					if( c.x == r.x && c.width == r.width && c.y + c.height == r.y ) above = c;
				}
				if( above != null ) above.height += r.height;
				else cells.add( r );
			}
		}
	}

	/** The paragraphs and tables of {@code container} stacked in a column {@code width} wide. */
	private Block formatBlocks( Element container, int width, int story )
	{
		Block b = new Block();
		int by = 0;
		for( int i = 0; i < container.getElementCount(); i++ ) {
			Element c = container.getElement( i );
			if( c.getTag() == XML.Tag.PARAGRAPH ) {
				Para p = formatParagraph( c, width, story );
				by += p.before;
				for( LineBox l : p.lines ) {
					l.move( 0, by - l.y );
					by += l.height;
					b.lines.add( l );
				}
				by += p.after;
			}
			else if( c.getTag() == XML.Tag.TABLE ) {
				for( int r = 0; r < c.getElementCount(); r++ ) {
					if( c.getElement( r ).getTag() != XML.Tag.ROW ) continue;
					Block row = formatRow( c, c.getElement( r ), width );
					b.add( row, 0, by );
					by += row.height;
				}
			}
		}
		b.height = by;
		return b;
	}

	/** One table row: cells side by side (given widths, the rest shared equally), as tall as the tallest or its set height. */
	private Block formatRow( Element table, Element row, int width )
	{
		int indent = ElementUtil.getTableIndent( table.getAttributes() );
		List<Element> cellList = new ArrayList<Element>();
		Element rowEnd = null;
		for( int i = 0; i < row.getElementCount(); i++ ) {
			Element c = row.getElement( i );
			if( c.getTag() == XML.Tag.CELL ) cellList.add( c );
			else if( c.getTag() == XML.Tag.ROW_END ) rowEnd = c;
		}
		int n = cellList.size();
		int[] w = new int[n];
		int given = 0;
		int autos = 0;
		for( int i = 0; i < n; i++ ) {
			IndentAttribute cw = ElementUtil.getCellWidth( cellList.get( i ).getAttributes() );
			// A percentage width is in fiftieths of a percent (5000 = 100%). Example: 2500 of 9000
			// twips gives 4500.
			if( cw.getWidthType() == IndentAttribute.TWIPS && cw.getWidth() > 0 ) given += w[i] = cw.getWidth();
			else if( cw.getWidthType() == IndentAttribute.PERCENT && cw.getWidth() > 0 ) given += w[i] = ( width - indent ) * cw.getWidth() / 5000;
			else autos++;
		}
		for( int i = 0; i < n; i++ ) {
			// Cells without a width share what is left equally, at least 360 each. Example: 9000
			// wide with 3000 given and 2 auto cells gives 3000 each.
			if( w[i] == 0 ) w[i] = Math.max( 360, ( width - indent - given ) / Math.max( 1, autos ) );
		}
		Block row2 = new Block();
		List<Block> contents = new ArrayList<Block>();
		int h = 0;
		for( int i = 0; i < n; i++ ) {
			Insets cm = ElementUtil.getCellSpec( cellList.get( i ).getAttributes() ).getMargins();
			Block c = formatBlocks( cellList.get( i ), Math.max( 1, w[i] - cm.left - cm.right ), LineBox.BODY );
			contents.add( c );
			// The row fits the tallest cell content plus CELL_PAD above and below.
			h = Math.max( h, c.height + 2 * CELL_PAD );
		}
		// A row is at least its w:trHeight high, exactly that with the "exact" rule.
		int least = ViewFormatUtil.getInt( row.getAttribute( "w:trHeight" ), 0 );
		if( least > 0 ) h = "exact".equals( row.getAttribute( "w:trHeight.hRule" ) ) ? least : Math.max( h, least );
		int x = indent;
		for( int i = 0; i < n; i++ ) {
			Insets cm = ElementUtil.getCellSpec( cellList.get( i ).getAttributes() ).getMargins();
			// A centred or bottom-aligned cell's content moves down by half or all of the room left.
			Object v = cellList.get( i ).getAttribute( ElementUtil.CELL_VALIGN );
			int room = h - 2 * CELL_PAD - contents.get( i ).height;
			row2.add( contents.get( i ), x + cm.left, CELL_PAD + ( "center".equals( v ) ? room / 2 : "bottom".equals( v ) ? room : 0 ) );
			Rectangle box = new Rectangle( x, 0, w[i], h );
			Object merge = cellList.get( i ).getAttribute( ElementUtil.CELL_VMERGE );
			( merge != null && !"restart".equals( merge ) ? row2.continued : row2.cells ).add( box );
			// The cell's own fill, else the table's.
			Object fill = cellList.get( i ).getAttribute( ElementUtil.PARA_SHADING );
			Color shade = ViewFormatUtil.toColor( fill != null ? fill : table.getAttribute( ElementUtil.PARA_SHADING ) );
			if( shade != null ) row2.fills.add( new PageView.Box( box, null, shade ) );
			x += w[i];
		}
		if( rowEnd != null ) {
			// The row end mark sits 60 after the last cell, at most 300 high, with 4/5 of its
			// height above the baseline.
			LineBox end = new LineBox( rowEnd.getStartOffset(), rowEnd.getEndOffset(), row, 0 );
			end.x = x + 60;
			end.height = Math.min( h, 300 );
			end.ascent = end.height * 4 / 5;
			row2.lines.add( end );
		}
		row2.height = h;
		return row2;
	}

	// ------------------------------------------------------------------ paragraphs

	private static final class Para
	{
		final List<LineBox> lines = new ArrayList<LineBox>();
		int before;
		int after;
	}

	/** The look of characters: a run's font and attributes and the field state. */
	private static final class RunStyle
	{
		Font font;
		AttributeSnapshot run;
		AttributeSnapshot para;
		boolean hidden;
		boolean inField;
	}

	/** A character (or a note's whole range) ready for line breaking. */
	private static final class Unit
	{
		int start;
		int end;
		int kind;
		char c;
		RunStyle style;
		float adv;
		String display;
		/** The note a note reference stands for. */
		Element note;
		/** The object run of a picture or shape, and an inline one's height. */
		Element drawing;
		int height;
	}

	private static final class FieldState
	{
		final StringBuilder code = new StringBuilder();
		boolean inResult;
		String name;
		boolean shown;
		/** Shows its code (all codes shown, or its own switched on) instead of its result. */
		boolean codes;
	}

	private Para formatParagraph( Element para, int width, int story )
	{
		AttributeSnapshot pa = para.getAttributes();
		Para p = new Para();
		p.before = ViewFormatUtil.getInt( ViewFormatUtil.resolve( ViewFormatUtil.SPACE_BEFORE, pa, this.styles ), 0 );
		p.after = ViewFormatUtil.getInt( ViewFormatUtil.resolve( ViewFormatUtil.SPACE_AFTER, pa, this.styles ), 0 );
		int left = ViewFormatUtil.getInt( ViewFormatUtil.resolve( ElementUtil.INDENT_LEFT, pa, this.styles ), 0 );
		int right = ViewFormatUtil.getInt( ViewFormatUtil.resolve( ElementUtil.INDENT_RIGHT, pa, this.styles ), 0 );
		int firstLine = ViewFormatUtil.getInt( ViewFormatUtil.resolve( ElementUtil.INDENT_FIRST_LINE, pa, this.styles ), 0 );
		int align = ViewFormatUtil.getAlignment( ViewFormatUtil.resolve( ElementUtil.ALIGNMENT, pa, this.styles ) );
		Object stops = ViewFormatUtil.resolve( ElementUtil.TAB_STOPS, pa, this.styles );
		int[] tabs = ViewFormatUtil.getTabStops( stops );
		Object lineValue = ViewFormatUtil.resolve( ViewFormatUtil.LINE_SPACING, pa, this.styles );
		Object lineRule = ViewFormatUtil.resolve( ViewFormatUtil.LINE_RULE, pa, this.styles );

		// A list paragraph takes its level's indents unless it has its own, and a label.
		String label = null;
		ListFormat lf = ElementUtil.getListFormat( pa, this.styles );
		if( lf != null ) {
			ListInfo info = ListUtil.getListInfo( this.styles, lf );
			// The level is clamped to the levels a list format has.
			int level = Math.max( 0, Math.min( ListFormat.LEVELS - 1, lf.getLevel() ) );
			if( info != null ) {
				if( pa.getAttribute( ElementUtil.INDENT_LEFT ) == null ) left = info.getLeft( level );
				// A hanging indent is a negative first-line indent.
				if( pa.getAttribute( ElementUtil.INDENT_FIRST_LINE ) == null ) firstLine = -info.getHanging( level );
			}
			label = listLabel( lf.getListId(), level, info == null ? "bullet" : info.getFormat( level ) );
		}

		List<Unit> units = units( para, pa );
		// The right edge stays at least one twip right of the left indent, so every line has room.
		int rightEdge = Math.max( left + 1, width - right );
		int n = units.size();
		int i = 0;
		boolean firstRow = true;
		while( i < n ) {
			float startX = firstRow ? left + firstLine : left;
			// The loop runs only while units remain, so units has an element 0.
			RunStyle labelStyle = units.get( 0 ).style;
			float labelX = startX;
			if( firstRow && label != null ) {
				// The label starts the first line; the text follows at the left indent if there is room.
				float after = labelX + measure( label, labelStyle.font ) + 60;
				// Example: left 720, first line -360, a label 200 wide gives a label at 360, and
				// the text goes on at 720 because 360 + 200 + 60 = 620 is short of it.
				startX = left > after ? left : after;
			}
			float x = startX;
			int lastBreak = -1;
			int end = n;
			int breakKind = 0;
			for( int j = i; j < n; j++ ) {
				Unit u = units.get( j );
				// A tab's advance depends on where it falls, so it is worked out here, during
				// breaking.
				if( u.kind == LineBox.Fragment.TAB ) tab( units, j, x, nextTab( x, tabs, left ), stops, rightEdge );
				boolean space = u.kind == LineBox.Fragment.TEXT && u.c == ' ';
				boolean visible = u.kind == LineBox.Fragment.TEXT || u.kind == LineBox.Fragment.TAB || u.kind == LineBox.Fragment.NOTE || u.kind == LineBox.Fragment.PICTURE;
				// Spaces may run past the edge, and j > i gives every line at least one unit, so
				// breaking always moves on.
				if( visible && !space && x + u.adv > rightEdge && j > i ) {
					// Breaks after the last break point, or mid-word before unit j when there is
					// none.
					end = lastBreak >= i ? lastBreak + 1 : j;
					break;
				}
				x += u.adv;
				if( u.kind == LineBox.Fragment.MARK || u.kind == LineBox.Fragment.BREAK ) {
					end = j + 1;
					if( u.kind == LineBox.Fragment.BREAK ) breakKind = breakKind( u );
					// A section break ends its paragraph: the mark after it stays on its line.
					if( u.kind == LineBox.Fragment.BREAK && ElementUtil.BREAK_SECTION.equals( u.style.run == null ? null : u.style.run.getAttribute( ElementUtil.BREAK_TYPE ) )
							&& j + 2 == n && units.get( j + 1 ).kind == LineBox.Fragment.MARK ) end = n;
					break;
				}
				if( j + 1 < n && u.kind == LineBox.Fragment.TEXT ) {
					char next = units.get( j + 1 ).c;
					boolean opportunity = space || isWide( u.c ) || isWide( next );
					// A break falls after a space or next to a wide character, but never before a
					// no-start character, nor after a no-end one unless it is a space.
					if( opportunity && this.noStart.indexOf( next ) < 0 && ( space || this.noEnd.indexOf( u.c ) < 0 ) ) lastBreak = j;
				}
			}
			LineBox line = compose( para, units, i, end, width, startX, rightEdge, align, story, lineValue, lineRule );
			if( firstRow && label != null ) {
				LineBox.Fragment f = new LineBox.Fragment( line.start, line.start, LineBox.Fragment.LABEL, labelStyle.font, label );
				f.labelX = labelX;
				copyLook( f, labelStyle );
				line.fragments.add( 0, f );
			}
			line.breakAfter = breakKind;
			p.lines.add( line );
			firstRow = false;
			i = end;
		}
		// A border keeps room above and below the box; paragraphs of the same frame share one box.
		LineBox.Frame frame = frame( para, Math.min( left, left + firstLine ), rightEdge );
		if( frame != null ) {
			// Top and bottom pads are added only where the neighbouring paragraph's frame does not
			// join, so joined paragraphs share one box.
			if( !frame.joins( frame( sibling( para, -1 ), 0, 0 ) ) ) p.before += frame.top = frame.pad();
			if( !frame.joins( frame( sibling( para, 1 ), 0, 0 ) ) ) p.after += frame.bottom = frame.pad();
			for( LineBox l : p.lines ) l.frame = frame;
		}
		this.formats.add( new FormatInfo( this.owner, para, p.lines ) );
		return p;
	}

	/** The box border and shading of a paragraph between text edges {@code left} and {@code right}; null for none or no paragraph. */
	private LineBox.Frame frame( Element para, int left, int right )
	{
		if( para == null || para.getTag() != XML.Tag.PARAGRAPH ) return null;
		AttributeSnapshot pa = para.getAttributes();
		Object b = ViewFormatUtil.resolve( ElementUtil.PARA_BORDER, pa, this.styles );
		BorderSpec border = b instanceof BorderSpec && ( (BorderSpec)b ).isVisible() ? (BorderSpec)b : null;
		Color shade = ViewFormatUtil.toColor( ViewFormatUtil.resolve( ElementUtil.PARA_SHADING, pa, this.styles ) );
		return border == null && shade == null ? null : new LineBox.Frame( border, shade, left, right );
	}

	/** The element {@code step} places after (or before) {@code e} among its parent's, or null. */
	private static Element sibling( Element e, int step )
	{
		Element parent = e.getParent();
		int i = parent == null ? -1 : parent.indexOf( e ) + step;
		return i >= 0 && i < parent.getElementCount() ? parent.getElement( i ) : null;
	}

	/** 1 for a page break, 2 for a column break, 0 for a line break (a section break ends its section, which starts the next page). */
	private int breakKind( Unit u )
	{
		Object type = u.style.run == null ? null : u.style.run.getAttribute( ElementUtil.BREAK_TYPE );
		if( "column".equals( type ) ) return 2;
		if( ElementUtil.BREAK_SECTION.equals( type ) ) return 0;
		return "page".equals( type ) || u.c == XMLDocument.PAGE_BREAK ? 1 : 0;
	}

	private static boolean isWide( char c )
	{
		// 0x2E80–0xFFDC counts as wide, which allows a break on either side.
		return c >= 0x2e80 && c <= 0xffdc;
	}

	/**
	 * Gives tab unit {@code j} at {@code x} its advance to stop {@code to}: at a right stop (one
	 * of {@code stops}, read from a file) the text up to the next tab ends there instead, a twip
	 * inside the right edge at most (so that rounding keeps it on the line); the stop's leader
	 * fills the room.
	 */
	private static void tab( List<Unit> units, int j, float x, float to, Object stops, int rightEdge )
	{
		Unit u = units.get( j );
		RulerTabStop stop = null;
		if( stops instanceof RulerTabStop[] ) for( RulerTabStop s : (RulerTabStop[])stops ) if( s.getPosition() == to ) stop = s;
		// A right stop keeps the stop a twip inside the right edge.
		if( stop != null && stop.getKind() == 2 ) to = Math.min( to, rightEdge - 1 );
		// The text up to the next tab, mark or break is taken off the advance so that it ends at
		// the stop. Example: x 1000, stop 5000, text 800 wide gives an advance of 3200.
		for( int k = j + 1; stop != null && stop.getKind() == 2 && k < units.size() && units.get( k ).kind != LineBox.Fragment.TAB
				&& units.get( k ).kind != LineBox.Fragment.MARK && units.get( k ).kind != LineBox.Fragment.BREAK; k++ ) to -= units.get( k ).adv;
		u.adv = Math.max( 0, to - x );
		String leader = stop == null ? null : LEADERS[stop.getLeader()];
		// The leader is repeated one time fewer than fits, so it never reaches the text.
		u.display = leader == null ? null : leader.repeat( Math.max( 0, (int)( u.adv / measure( leader, u.style.font ) ) - 1 ) );
	}

	private static float nextTab( float x, int[] tabs, int left )
	{
		if( tabs != null ) {
			for( int t : tabs ) {
				// A stop must be over a twip beyond x, so a tab exactly at a stop goes on to the
				// next.
				if( t > x + 1 ) return t;
			}
		}
		// The left indent acts as a stop, so a tab after a hanging label lands there.
		if( left > x + 1 ) return left;
		// Default stops fall every 720: x 1000 goes to 1440.
		return ( (int)( x / DEFAULT_TAB ) + 1 ) * DEFAULT_TAB;
	}

	private String listLabel( int listId, int level, String format )
	{
		return ListUtil.nextLabel( this.listCounters, listId, level, format );
	}

	/**
	 * The number a note shows: counted per kind from the start its numbering gives, again from
	 * each section or page when it restarts there, in its number format.
	 */
	private String noteNumber( Element note )
	{
		boolean foot = note.getTag() == XML.Tag.FOOTNOTE;
		NoteNumbering n = ElementUtil.getNoteNumberingProperty( note.getAttributes() );
		Object scope = NoteNumbering.EACH_SECTION.equals( n.getRestart() ) ? this.section : NoteNumbering.EACH_PAGE.equals( n.getRestart() ) ? this.page : null;
		// The count starts again when the restart scope changes; a null scope never changes,
		// giving continuous numbering.
		if( scope != ( foot ? this.footScope : this.endScope ) ) {
			if( foot ) this.footCount = 0;
			else this.endCount = 0;
		}
		if( foot ) this.footScope = scope;
		else this.endScope = scope;
		int count = foot ? ++this.footCount : ++this.endCount;
		// Example: a start of 1 and the third note gives 3.
		String number = NoteFormat.formatNumber( n.getStart() - 1 + count, ElementUtil.getNoteFormatProperty( note.getAttributes() ).getNumberFormat() );
		this.noteNumbers.put( note, number );
		return number;
	}

	/** The paragraph's characters as units, with field codes, hidden text and notes resolved. */
	private List<Unit> units( Element para, AttributeSnapshot pa )
	{
		List<Element> leaves = new ArrayList<Element>();
		collect( para, leaves );
		List<Unit> out = new ArrayList<Unit>();
		for( Element leaf : leaves ) {
			int s = leaf.getStartOffset();
			int e = leaf.getEndOffset();
			if( e <= s ) continue;
			XML.Tag tag = leaf.getTag();
			AttributeSnapshot ra = leaf.getAttributes();
			if( !leaf.isLeaf() ) {
				// A note shows as its number; comments and text boxes take no room.
				Unit u = new Unit();
				u.start = s;
				u.end = e;
				u.style = style( ra, pa, false );
				if( tag == XML.Tag.FOOTNOTE || tag == XML.Tag.ENDNOTE ) {
					u.kind = LineBox.Fragment.NOTE;
					u.display = noteNumber( leaf );
					Font f = u.style.font;
					// Note references show at 65% of the run's font size.
					u.style.font = f.deriveFont( f.getSize2D() * 0.65f );
					u.adv = measure( u.display, u.style.font );
					u.note = leaf;
				}
				else u.kind = LineBox.Fragment.NOTE;
				out.add( u );
				continue;
			}
			if( tag == XML.Tag.PICTURE ) {
				// An inline picture takes its box's room in the line; an anchored one none.
				Unit u = new Unit();
				u.start = s;
				u.end = e;
				u.style = style( ra, pa, false );
				u.drawing = leaf;
				Shape sh = new Shape( leaf );
				u.kind = sh.isInline() ? LineBox.Fragment.PICTURE : LineBox.Fragment.HIDDEN;
				if( sh.isInline() ) {
					Rectangle r = sh.getBounds();
					u.adv = r.width;
					u.height = r.height;
				}
				out.add( u );
				continue;
			}
			boolean hidden = ViewFormatUtil.isTrue( ViewFormatUtil.resolve( ViewFormatUtil.HIDDEN, ra, pa, this.styles ) );
			RunStyle plain = null;
			for( int i = s; i < e; i++ ) {
				char c = this.text.charAt( i );
				Unit u = new Unit();
				u.start = i;
				u.end = i + 1;
				u.c = c;
				FieldState f = this.fields.peek();
				if( c == XMLDocument.FIELD_BEGIN || c == XMLDocument.FIELD_SEPARATOR || c == XMLDocument.FIELD_END ) {
					if( c == XMLDocument.FIELD_BEGIN ) {
						// Fields nest, so the innermost open field is on top of the stack.
						this.fields.push( f = new FieldState() );
						f.codes = this.codes || Boolean.TRUE.equals( ra.getAttribute( FieldConstants.SHOW_CODE ) );
					}
					else if( c == XMLDocument.FIELD_SEPARATOR && f != null ) {
						f.inResult = true;
						String code = f.code.toString().trim();
						int sp = code.indexOf( ' ' );
						// The field's name is the first word of its code, upper-cased.
						f.name = ( sp < 0 ? code : code.substring( 0, sp ) ).toUpperCase();
					}
					else if( c == XMLDocument.FIELD_END && f != null ) this.fields.pop();
					u.kind = LineBox.Fragment.HIDDEN;
					u.style = style( ra, pa, false );
					// A field showing its code shows it in braces: { PAGE }.
					if( f != null && f.codes && c != XMLDocument.FIELD_SEPARATOR ) {
						u.kind = LineBox.Fragment.TEXT;
						u.display = c == XMLDocument.FIELD_BEGIN ? "{" : "}";
						u.adv = measure( u.display, u.style.font );
					}
					out.add( u );
					continue;
				}
				boolean inField = f != null && f.inResult;
				if( f != null && !f.inResult ) f.code.append( c );
				// Shows the code part and hides the result when codes are shown, and the reverse
				// otherwise. The paragraph mark is never hidden.
				if( f != null && f.inResult == f.codes && c != XMLDocument.PARAGRAPH_MARK ) {
					u.kind = LineBox.Fragment.HIDDEN;
					u.style = style( ra, pa, false );
					out.add( u );
					continue;
				}
				// PAGE and NUMPAGES show their value once, on the result's first character, and
				// hide the rest of the result.
				if( f != null && f.inResult && ( "PAGE".equals( f.name ) || "NUMPAGES".equals( f.name ) ) && c != XMLDocument.PARAGRAPH_MARK ) {
					u.style = style( ra, pa, true );
					if( f.shown ) u.kind = LineBox.Fragment.HIDDEN;
					else {
						f.shown = true;
						u.kind = LineBox.Fragment.TEXT;
						// A PAGE field shows its number in its \* format, else in its section's.
						FieldValue sw = "PAGE".equals( f.name ) ? ComplexField.parse( f.code.toString() ).getFormatSwitch() : null;
						u.display = "PAGE".equals( f.name ) ? FieldFormats.format( sw != null ? sw.getArgument().getText( false ) : this.pageFormat, String.valueOf( this.pageNumber ) )
								: String.valueOf( this.pageCount );
						// Only NUMPAGES outside headers and footers calls for a second run.
						this.countShown |= !"PAGE".equals( f.name ) && !this.inHeaderFooter;
						u.adv = measure( u.display, u.style.font );
					}
					out.add( u );
					continue;
				}
				// One style object serves a run's characters, so measureText and compose can group
				// them by identity.
				if( plain == null || plain.inField != inField ) plain = style( ra, pa, inField );
				u.style = plain;
				if( c == XMLDocument.PARAGRAPH_MARK && tag != XML.Tag.ROW_END ) u.kind = LineBox.Fragment.MARK;
				else if( c == '\t' ) u.kind = LineBox.Fragment.TAB;
				else if( c == XMLDocument.LINE_BREAK || c == XMLDocument.PAGE_BREAK || tag == XML.Tag.BREAK ) u.kind = LineBox.Fragment.BREAK;
				else if( hidden && !this.marks ) u.kind = LineBox.Fragment.HIDDEN;
				else {
					u.kind = LineBox.Fragment.TEXT;
					plain.hidden = hidden;
				}
				out.add( u );
			}
		}
		measureText( out );
		return out;
	}

	private void collect( Element e, List<Element> out )
	{
		for( int i = 0; i < e.getElementCount(); i++ ) {
			Element c = e.getElement( i );
			XML.Tag t = c.getTag();
			// Notes, comments and text boxes are kept whole rather than entered.
			if( c.isLeaf() || t == XML.Tag.FOOTNOTE || t == XML.Tag.ENDNOTE || t == XML.Tag.COMMENT || t == XML.Tag.TEXT_BOX ) out.add( c );
			else collect( c, out );
		}
	}

	private RunStyle style( AttributeSnapshot run, AttributeSnapshot para, boolean inField )
	{
		RunStyle s = new RunStyle();
		s.font = ViewFormatUtil.getFont( run, para, this.styles );
		s.run = run;
		s.para = para;
		s.inField = inField;
		return s;
	}

	/** Gives text units their advances, measuring each stretch of one style at once. */
	private void measureText( List<Unit> units )
	{
		int n = units.size();
		for( int i = 0; i < n; ) {
			Unit u = units.get( i );
			if( u.kind != LineBox.Fragment.TEXT || u.display != null ) {
				i++;
				continue;
			}
			int j = i;
			StringBuilder sb = new StringBuilder();
			while( j < n && units.get( j ).kind == LineBox.Fragment.TEXT && units.get( j ).display == null && units.get( j ).style == u.style ) {
				sb.append( units.get( j ).c );
				j++;
			}
			GlyphVector gv = u.style.font.createGlyphVector( FormatCache.FRC, sb.toString() );
			// Each character's advance is the gap between glyph positions. It is used only when
			// glyphs and characters match one to one; otherwise each character is measured alone.
			if( gv.getNumGlyphs() == sb.length() ) {
				for( int k = i; k < j; k++ ) {
					units.get( k ).adv = (float)( gv.getGlyphPosition( k - i + 1 ).getX() - gv.getGlyphPosition( k - i ).getX() );
				}
			}
			else {
				for( int k = i; k < j; k++ ) units.get( k ).adv = measure( String.valueOf( units.get( k ).c ), u.style.font );
			}
			i = j;
		}
		// Marks take the room of their symbol only when shown; breaks and hidden units none.
		for( Unit u : units ) {
			if( u.kind == LineBox.Fragment.MARK && this.marks ) u.adv = measure( "\u00b6", u.style.font );
		}
	}

	static float measure( String s, Font f )
	{
		return (float)f.getStringBounds( s, FormatCache.FRC ).getWidth();
	}

	/** Builds the line of units [i, end): offsets' x, alignment, justification, height, fragments. */
	private LineBox compose( Element para, List<Unit> units, int i, int end, int width, float startX, int rightEdge, int align, int story, Object lineValue, Object lineRule )
	{
		LineBox line = new LineBox( units.get( i ).start, units.get( end - 1 ).end, para, width );
		line.story = story;
		// Content end: after the last unit that is not a space, mark, break or hidden.
		float x = startX;
		float contentEnd = startX;
		int lastContent = i - 1;
		int lastTab = i - 1;
		for( int k = i; k < end; k++ ) {
			Unit u = units.get( k );
			x += u.adv;
			if( u.kind == LineBox.Fragment.TAB ) lastTab = k;
			if( ( u.kind == LineBox.Fragment.TEXT && u.c != ' ' ) || u.kind == LineBox.Fragment.TAB || u.kind == LineBox.Fragment.NOTE || u.kind == LineBox.Fragment.PICTURE ) {
				contentEnd = x;
				lastContent = k;
			}
		}
		Unit lastUnit = units.get( end - 1 );
		// The paragraph's last line, and a line ending in a break, are not justified.
		boolean lastRow = lastUnit.kind == LineBox.Fragment.MARK || lastUnit.kind == LineBox.Fragment.BREAK || end == units.size();
		float shift = 0;
		float extra = 0;
		if( align == ViewFormatUtil.ALIGN_CENTER ) shift = ( rightEdge - contentEnd ) / 2;
		else if( align == ViewFormatUtil.ALIGN_RIGHT ) shift = rightEdge - contentEnd;
		else if( align == ViewFormatUtil.ALIGN_JUSTIFY && !lastRow ) {
			int spaces = 0;
			// Only the spaces between the last tab and the last content widen, so trailing spaces
			// and the text before a tab keep their width.
			for( int k = lastTab + 1; k < lastContent; k++ ) {
				if( units.get( k ).kind == LineBox.Fragment.TEXT && units.get( k ).c == ' ' ) spaces++;
			}
			// Example: right edge 9000, content end 8700 and 3 spaces give 100 more each.
			if( spaces > 0 ) extra = ( rightEdge - contentEnd ) / spaces;
		}
		// An overfull line is never shifted left of its start.
		x = startX + Math.max( 0, shift );
		int ascent = 0;
		int descent = 0;
		LineBox.Fragment frag = null;
		RunStyle fragStyle = null;
		for( int k = i; k < end; k++ ) {
			Unit u = units.get( k );
			// xs is indexed by offset minus the line's start, one entry past the last offset for
			// the end.
			for( int o = u.start; o < u.end; o++ ) line.xs[o - line.start] = x;
			x += u.adv;
			if( extra > 0 && k > lastTab && k < lastContent && u.kind == LineBox.Fragment.TEXT && u.c == ' ' ) x += extra;
			line.xs[u.end - line.start] = x;
			if( u.note != null ) line.notes.add( u.note );
			if( u.drawing != null ) line.drawings.add( u.drawing );
			if( u.kind == LineBox.Fragment.PICTURE ) ascent = Math.max( ascent, u.height );
			if( u.kind != LineBox.Fragment.HIDDEN || this.marks ) {
				LineMetrics m = FormatCache.getMetrics( u.style.font );
				// Hidden units and note numbers do not raise the line.
				if( u.kind != LineBox.Fragment.HIDDEN && u.kind != LineBox.Fragment.NOTE ) {
					ascent = Math.max( ascent, Math.round( m.getAscent() ) );
					descent = Math.max( descent, Math.round( m.getDescent() + m.getLeading() ) );
				}
			}
			boolean merge = frag != null && u.kind == LineBox.Fragment.TEXT && frag.kind == LineBox.Fragment.TEXT && u.display == null && frag.display == null && u.style == fragStyle;
			if( merge ) {
				LineBox.Fragment f = new LineBox.Fragment( frag.start, u.end, frag.kind, frag.font, null );
				copyLook( f, fragStyle );
				line.fragments.set( line.fragments.size() - 1, f );
				frag = f;
			}
			else {
				frag = new LineBox.Fragment( u.start, u.end, u.kind, u.style.font, u.display );
				frag.drawing = u.drawing;
				copyLook( frag, u.style );
				fragStyle = u.style;
				line.fragments.add( frag );
			}
		}
		// A line of only hidden or note units takes its height from its last unit's font.
		if( ascent == 0 ) {
			LineMetrics m = FormatCache.getMetrics( lastUnit.style.font );
			ascent = Math.round( m.getAscent() );
			descent = Math.round( m.getDescent() + m.getLeading() );
		}
		int h = ascent + descent;
		int v = ViewFormatUtil.getInt( lineValue, 240 );
		if( "exact".equals( lineRule ) ) h = v;
		else if( "atLeast".equals( lineRule ) ) h = Math.max( h, v );
		else h = h * v / 240;
		line.height = Math.max( 1, h );
		// An exact height smaller than the text cuts the ascent to fit.
		line.ascent = Math.min( ascent, line.height );
		return line;
	}

	private void copyLook( LineBox.Fragment f, RunStyle s )
	{
		AttributeSnapshot r = s.run;
		f.inField = s.inField;
		f.hiddenText = s.hidden;
		f.color = ViewFormatUtil.toColor( ViewFormatUtil.resolve( ElementUtil.RUN_COLOR, r, s.para, this.styles ) );
		f.highlight = ViewFormatUtil.toColor( ViewFormatUtil.resolve( ElementUtil.RUN_HIGHLIGHT, r, s.para, this.styles ) );
		f.underline = ElementUtil.isUnderline( ViewFormatUtil.resolve( ElementUtil.RUN_UNDERLINE, r, s.para, this.styles ) );
		f.strike = ViewFormatUtil.isTrue( ViewFormatUtil.resolve( ElementUtil.STRIKE, r, s.para, this.styles ) );
	}
}
