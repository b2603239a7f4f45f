package com.tf.write.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The structural table edits behind the table actions. A table is a grid of columns (widths in
 * {@link WordML#TABLE_GRID}); every row holds cells covering the whole grid, a cell spanning
 * {@code w:gridSpan} columns to the right, and ends with the end-of-row mark. Cells merged down
 * carry {@code w:vMerge} ("restart" on the first, true on the ones it covers). Each edit
 * rebuilds the table as one undoable edit ({@link XMLDocument#rebuildBlock}) and returns where
 * the caret goes.
 */
public final class TableOps
{
	static final String GRID_SPAN = "w:gridSpan";
	static final String VMERGE = "w:vMerge";
	static final String VALIGN = "w:vAlign";
	static final String ROW_HEIGHT = "w:trHeight";
	static final int MAX_COLUMNS = 63;

	private TableOps()
	{
	}

	// ------------------------------------------------------------------ reading

	static List<Element> rows( Element table )
	{
		List<Element> out = new ArrayList<Element>();
		for( int i = 0; i < table.getElementCount(); i++ ) {
			// Only direct row children count; other children of the table are skipped.
			if( table.getElement( i ).getTag() == XML.Tag.ROW ) out.add( table.getElement( i ) );
		}
		return out;
	}

	static List<Element> cells( Element row )
	{
		List<Element> out = new ArrayList<Element>();
		for( int i = 0; i < row.getElementCount(); i++ ) {
			if( row.getElement( i ).getTag() == XML.Tag.CELL ) out.add( row.getElement( i ) );
		}
		return out;
	}

	public static int span( Element cell )
	{
		Object v = cell.getAttribute( GRID_SPAN );
		// A missing, non-numeric or below-1 span counts as 1.
		return v instanceof Number ? Math.max( 1, ( (Number)v ).intValue() ) : 1;
	}

	/** The grid column a cell starts at. */
	static int columnOf( Element cell )
	{
		// The spans of the cells before it added up: spans 2 and 1 before it put it at column 3.
		int col = 0;
		for( Element c : cells( cell.getParent() ) ) {
			if( c == cell ) break;
			col += span( c );
		}
		return col;
	}

	static int columnCount( Element table )
	{
		int n = 0;
		for( Element row : rows( table ) ) {
			int sum = 0;
			for( Element c : cells( row ) ) sum += span( c );
			n = Math.max( n, sum );
		}
		// The widest row decides; a table with no cells still has one column.
		return Math.max( n, 1 );
	}

	/** The cell of {@code row} covering grid column {@code col}, or null. */
	static Element cellAt( Element row, int col )
	{
		int at = 0;
		for( Element c : cells( row ) ) {
			// A col inside this cell's span returns it; a col below 0, or past the row's last
			// cell, gives null.
			if( col < at + span( c ) ) return col >= at ? c : null;
			at += span( c );
		}
		return null;
	}

	/** The cell of {@code row} starting at grid column {@code col}, or null. */
	public static Element cellStartingAt( Element row, int col )
	{
		Element c = cellAt( row, col );
		// A cell that only spans across col does not count.
		return c != null && columnOf( c ) == col ? c : null;
	}

	public static boolean isContinued( Element cell )
	{
		Object v = cell.getAttribute( VMERGE );
		// Only "restart" or no value starts a cell; any other value continues the merge from
		// above.
		return v != null && !"restart".equals( v );
	}

	/** Whether a cell holds nothing but one empty paragraph. */
	static boolean isEmpty( Element cell )
	{
		// One paragraph holding only its mark, one offset long.
		return cell.getElementCount() == 1 && cell.getElement( 0 ).getTag() == XML.Tag.PARAGRAPH
				&& cell.getEndOffset() - cell.getStartOffset() == 1;
	}

	/** The column widths of a table: its grid, or the width it sits in shared equally. */
	static int[] grid( Element table )
	{
		int n = columnCount( table );
		Object g = table.getAttribute( WordML.TABLE_GRID );
		// Returned as a clone, so callers may change it; a grid whose length is not the column
		// count is ignored.
		if( g instanceof int[] && ( (int[])g ).length == n ) return ( (int[])g ).clone();
		int total = 0;
		// Otherwise the first row's cell widths are added up and shared evenly.
		for( Element c : rows( table ).isEmpty() ? Collections.<Element>emptyList() : cells( rows( table ).get( 0 ) ) ) {
			total += ElementUtil.getCellWidth( c.getAttributes() ).getWidth();
		}
		if( total <= 0 ) total = availableWidth( table.getDocument(), table.getStartOffset() );
		int[] out = new int[n];
		// Integer division: 1000 over 3 gives 333 each, and the remainder 1 is lost.
		for( int i = 0; i < n; i++ ) out[i] = total / n;
		return out;
	}

	/** The width a table at {@code offset} can take: its cell's, else the page's text width. */
	static int availableWidth( XMLDocument doc, int offset )
	{
		Element cell = doc.getCellAt( offset );
		if( cell != null ) {
			int w = ElementUtil.getCellWidth( cell.getAttributes() ).getWidth();
			if( w > 0 ) return w;
		}
		Element section = doc.getSectionElement( offset );
		int w = section == null ? 0 : ElementUtil.getPageLayout( section.getAttributes() ).getTextWidth();
		// 8640 when neither the cell nor the section gives a width.
		return w > 0 ? w : 8640;
	}

	/** The row of {@code table} (its own, not a nested table's) holding {@code offset}. */
	static Element rowAt( Element table, int offset )
	{
		Element row = table.getElement( table.getElementIndex( offset ) );
		// A child at offset that is not a row gives null.
		return row != null && row.getTag() == XML.Tag.ROW ? row : null;
	}

	/** The cell of {@code table} holding {@code offset}; the row's last cell on its end mark. */
	static Element cellAt( Element table, int offset, boolean unused )
	{
		Element row = rowAt( table, offset );
		if( row == null ) return null;
		Element c = row.getElement( row.getElementIndex( offset ) );
		if( c != null && c.getTag() == XML.Tag.CELL ) return c;
		List<Element> cells = cells( row );
		// On the row's end mark, which is not a cell, the last cell stands in; a row with no cells
		// gives null.
		return cells.isEmpty() ? null : cells.get( cells.size() - 1 );
	}

	// ------------------------------------------------------------------ the selection

	/**
	 * The cells a view's selection covers in the table at its start: the rectangle of rows
	 * {@code r0..r1} and grid columns {@code c0..c1-1} spanned by the cells at the ends of the
	 * selected ranges.
	 */
	static final class Sel
	{
		final XMLDocument doc;
		final Element table;
		final Element cell;
		/**
		 * Start empty, so the first add sets both ends; r1 stays -1 when nothing is added.
		 */
		int r0 = Integer.MAX_VALUE;
		int r1 = -1;
		int c0 = Integer.MAX_VALUE;
		int c1 = -1;

		Sel( XMLDocument doc, Element table, Element cell )
		{
			this.doc = doc;
			this.table = table;
			this.cell = cell;
		}

		void add( Element c )
		{
			if( c == null ) return;
			int r = rows( this.table ).indexOf( c.getParent() );
			int col = columnOf( c );
			this.r0 = Math.min( this.r0, r );
			this.r1 = Math.max( this.r1, r );
			this.c0 = Math.min( this.c0, col );
			// c1 is exclusive: a cell at column 2 spanning 2 gives c1 = 4.
			this.c1 = Math.max( this.c1, col + span( c ) );
		}

		/** The selected cells, row by row. */
		List<List<Element>> cellRows()
		{
			List<List<Element>> out = new ArrayList<List<Element>>();
			List<Element> rows = rows( this.table );
			for( int r = this.r0; r <= this.r1; r++ ) {
				List<Element> list = new ArrayList<Element>();
				for( Element c : cells( rows.get( r ) ) ) {
					int col = columnOf( c );
					// Any overlap with c0..c1-1 counts, so a wide cell sticking out of the range
					// is included.
					if( col < this.c1 && col + span( c ) > this.c0 ) list.add( c );
				}
				out.add( list );
			}
			return out;
		}

		List<Element> selectedCells()
		{
			List<Element> out = new ArrayList<Element>();
			for( List<Element> r : cellRows() ) out.addAll( r );
			return out;
		}

		boolean isMultiCell()
		{
			return selectedCells().size() > 1;
		}

		/** Whether the selection is a rectangle whose edges are cell edges in every row. */
		boolean isRectangular()
		{
			for( List<Element> r : cellRows() ) {
				// A row with no cell in the range breaks the rectangle.
				if( r.isEmpty() ) return false;
				Element first = r.get( 0 );
				Element last = r.get( r.size() - 1 );
				// A cell sticking out past c0 or c1 in any row breaks the rectangle too.
				if( columnOf( first ) != this.c0 || columnOf( last ) + span( last ) != this.c1 ) return false;
			}
			return true;
		}

		boolean isWholeRows()
		{
			return this.c0 == 0 && this.c1 >= columnCount( this.table );
		}

		boolean isWholeColumns()
		{
			return this.r0 == 0 && this.r1 == rows( this.table ).size() - 1;
		}
	}

	/** The selection of {@code ctx} in the table at its start, or null outside a table. */
	static Sel selection( EditContext ctx )
	{
		XMLDocument doc = ctx.getDocument();
		int start = ctx.getSelectionStart();
		Element table = doc.getTableAt( start );
		if( table == null ) return null;
		Sel s = new Sel( doc, table, cellAt( table, start, true ) );
		TextRange[] ranges = ctx.getSelectedRanges();
		// With no ranges, the selection is just the cell at its start.
		if( ranges.length == 0 ) s.add( s.cell );
		for( TextRange r : ranges ) {
			s.add( cellAt( table, r.getStart(), true ) );
			// Range ends are exclusive, so the last character is end - 1; an empty range uses its
			// start.
			int end = Math.max( r.getStart(), r.getEnd() - 1 );
			// An end at or past the table's end adds no cell, so that range contributes only its
			// start.
			if( end < table.getEndOffset() ) s.add( cellAt( table, end, true ) );
		}
		// Null when no cell was found.
		return s.r1 < 0 ? null : s;
	}

	// ------------------------------------------------------------------ building

	static Element paragraph( XMLDocument d, AttributeSnapshot attrs )
	{
		Element p = new Element( d, XML.Tag.PARAGRAPH, attrs, false );
		Element mark = new Element( d, XML.Tag.RUN, null, true );
		// The run is the paragraph mark, one offset long.
		mark.length = 1;
		p.add( mark );
		return p;
	}

	/** An empty cell formatted like {@code like}, spanning {@code span} columns. */
	static Element newCell( Element like, int span )
	{
		XMLDocument d = like.getDocument();
		Element c = new Element( d, XML.Tag.CELL, like.getAttributes(), false );
		// The new cell neither starts nor continues a vertical merge.
		c.attrs.removeAttribute( VMERGE );
		setSpan( c, span );
		Element p = like.getElementCount() > 0 ? like.getElement( 0 ) : null;
		// Takes the model's paragraph formatting only when its first child is a paragraph.
		c.add( paragraph( d, p != null && p.getTag() == XML.Tag.PARAGRAPH ? p.getAttributes() : null ) );
		return c;
	}

	/** An empty row formatted like {@code like}, with cells spanning as its cells do. */
	static Element newRow( Element like )
	{
		XMLDocument d = like.getDocument();
		Element row = new Element( d, XML.Tag.ROW, like.getAttributes(), false );
		// A new row is never a repeated header row.
		row.attrs.removeAttribute( ElementUtil.REPEAT_HEADER );
		for( Element c : cells( like ) ) row.add( newCell( c, span( c ) ) );
		Element end = new Element( d, XML.Tag.ROW_END, null, true );
		end.length = 1;
		row.add( end );
		return row;
	}

	static void setSpan( Element cell, int span )
	{
		// A span of 1 is the default and is not stored.
		if( span > 1 ) cell.attrs.addAttribute( GRID_SPAN, Integer.valueOf( span ) );
		else cell.attrs.removeAttribute( GRID_SPAN );
	}

	/** Puts {@code cell} before the cell of {@code row} starting at {@code col} (at the end if none). */
	static void insertCell( Element row, int col, Element cell )
	{
		Element before = cellStartingAt( row, col );
		// getElementCount() - 1 is just before the row's end mark.
		row.add( before != null ? row.indexOf( before ) : row.getElementCount() - 1, cell );
	}

	/**
	 * Makes the table well formed on grid {@code grid}: each row covers the whole grid (its last
	 * cell widened, or a cell added), each cell holds a paragraph and has the width of its
	 * columns.
	 */
	static void normalize( Element table, int[] grid )
	{
		int n = grid.length;
		for( Element row : rows( table ) ) {
			List<Element> cells = cells( row );
			int sum = 0;
			for( Element c : cells ) sum += span( c );
			// A short row widens its last cell to fill the grid; a row without cells gets one
			// spanning all columns.
			if( sum < n ) {
				if( cells.isEmpty() ) row.add( 0, newCell( new Element( table.getDocument(), XML.Tag.CELL, null, false ), n ) );
				else setSpan( cells.get( cells.size() - 1 ), span( cells.get( cells.size() - 1 ) ) + n - sum );
			}
			int col = 0;
			for( Element c : cells( row ) ) {
				if( c.getElementCount() == 0 ) c.add( paragraph( c.getDocument(), null ) );
				int w = 0;
				// A cell at column 1 spanning 2 on grid {1000, 2000, 3000} gets 5000; columns past
				// the grid add nothing.
				for( int i = col; i < Math.min( n, col + span( c ) ); i++ ) w += grid[i];
				c.attrs.addAttribute( ElementUtil.CELL_WIDTH, Integer.valueOf( w ) );
				col += span( c );
			}
		}
		// The array itself is stored, not a copy.
		table.attrs.addAttribute( WordML.TABLE_GRID, grid );
	}

	/** Rebuilds {@code table} as one edit: {@code change} edits it and returns its new grid. */
	static void edit( Element table, String name, java.util.function.Function<Element, int[]> change )
	{
		table.getDocument().rebuildBlock( table, name, () -> {
			// The change runs inside the rebuild and normalize follows, so the table is well
			// formed before the rebuild takes it.
			int[] grid = change.apply( table );
			normalize( table, grid );
			return Collections.singletonList( table );
		} );
	}

	// ------------------------------------------------------------------ edits

	/**
	 * Inserts a table of empty cells at {@code offset}, its columns sharing the width; returns it.
	 * At the mark of a paragraph with text that another paragraph follows, the table goes between
	 * the two (after the selected text, without an empty paragraph).
	 */
	static Element insertTable( XMLDocument doc, int offset, int rows, int columns, AttributeSnapshot attrs, String[][] texts )
	{
		Element p = doc.getParagraphElement( offset );
		// At the mark of a paragraph with text, the table moves after it when the next paragraph
		// has the same parent.
		if( p != null && offset > p.getStartOffset() && offset == p.getEndOffset() - 1 ) {
			Element next = doc.getParagraphStartingAt( p.getEndOffset() );
			if( next != null && next.getParent() == p.getParent() ) offset = p.getEndOffset();
		}
		int width = availableWidth( doc, offset );
		doc.beginEdit( offset );
		try {
			Element table = doc.insertTable( offset, rows, columns, attrs );
			int[] grid = new int[columns];
			// Equal columns: 9000 over 4 columns gives 2250 each.
			Arrays.fill( grid, width / columns );
			edit( table, "Insert Table", t -> grid );
			if( texts != null ) {
				// Filled from the last cell back, so inserted text does not move the offsets of
				// cells still to fill. Null and empty texts are skipped.
				for( int r = Math.min( rows, texts.length ) - 1; r >= 0; r-- ) {
					for( int c = Math.min( columns, texts[r].length ) - 1; c >= 0; c-- ) {
						if( texts[r][c] == null || texts[r][c].isEmpty() ) continue;
						doc.insertText( cells( rows( table ).get( r ) ).get( c ).getStartOffset(), texts[r][c], null );
					}
				}
			}
			return table;
		}
		finally {
			doc.endEdit();
		}
	}

	/** Inserts an empty row above or below row {@code r}; returns the new row's start. */
	static int insertRow( Element table, int r, boolean below )
	{
		// One-slot arrays let the lambda hand back what it made.
		Element[] added = new Element[1];
		edit( table, "Insert Row", t -> {
			Element like = rows( t ).get( r );
			added[0] = newRow( like );
			t.add( t.indexOf( like ) + ( below ? 1 : 0 ), added[0] );
			// Inside a cell merged down a column (the cell below continues it) the new cell continues it too.
			List<Element> rows = rows( t );
			int at = rows.indexOf( added[0] );
			// With no row below there is no merge to continue.
			for( Element c : at + 1 < rows.size() ? cells( added[0] ) : Collections.<Element>emptyList() ) {
				Element under = cellStartingAt( rows.get( at + 1 ), columnOf( c ) );
				if( under != null && isContinued( under ) ) c.attrs.addAttribute( VMERGE, Boolean.TRUE );
			}
			return grid( t );
		} );
		return added[0].getStartOffset();
	}

	/**
	 * Inserts an empty column before grid column {@code col} ({@code col} equal to the column
	 * count appends one), as wide as column {@code like}; a cell spanning across the place
	 * widens instead. Returns the start of the new cell in row {@code r}.
	 */
	static int insertColumn( Element table, int col, int like, int r )
	{
		Element[] caret = new Element[1];
		edit( table, "Insert Column", t -> {
			int[] g = grid( t );
			List<Element> rows = rows( t );
			for( int i = 0; i < rows.size(); i++ ) {
				Element row = rows.get( i );
				Element at = cellAt( row, col );
				Element c;
				// A cell that starts before col and spans across it widens instead of getting a
				// new cell beside it.
				if( at != null && columnOf( at ) < col ) {
					setSpan( at, span( at ) + 1 );
					c = at;
				}
				else {
					// Past the row's end, where col equals the column count, the last cell is the
					// model.
					Element model = at != null ? at : cells( row ).get( cells( row ).size() - 1 );
					c = newCell( model, 1 );
					insertCell( row, col, c );
				}
				if( i == r ) caret[0] = c;
			}
			int[] out = new int[g.length + 1];
			// Grid {100, 200} with col 1 and like 0 gives {100, 100, 200}; a like past the grid
			// uses the last column.
			System.arraycopy( g, 0, out, 0, col );
			out[col] = g[Math.min( like, g.length - 1 )];
			System.arraycopy( g, col, out, col + 1, g.length - col );
			return out;
		} );
		return caret[0].getStartOffset();
	}

	/** Inserts an empty cell before {@code cell}, shifting the row's cells right; returns its start. */
	static int insertCellLeft( Element cell )
	{
		Element table = cell.getParent().getParent();
		Element[] added = new Element[1];
		edit( table, "Insert Cells", t -> {
			int[] g = grid( t );
			int col = columnOf( cell );
			for( Element row : rows( t ) ) {
				// The other rows widen their last cell to cover the grid column added at the end.
				if( row == cell.getParent() ) continue;
				List<Element> cells = cells( row );
				Element last = cells.get( cells.size() - 1 );
				setSpan( last, span( last ) + 1 );
			}
			added[0] = newCell( cell, 1 );
			cell.getParent().add( cell.getParent().indexOf( cell ), added[0] );
			int[] out = Arrays.copyOf( g, g.length + 1 );
			// The new last column is as wide as the cell's column.
			out[g.length] = g[Math.min( col, g.length - 1 )];
			return out;
		} );
		return added[0].getStartOffset();
	}

	/**
	 * Inserts empty cells in place of {@code cells} (of one row), shifting the cells of their
	 * columns down {@code count} rows (as many rows are added at the bottom); returns the first
	 * empty cell's start.
	 */
	static int insertCellAbove( List<Element> cells, int count )
	{
		Element cell = cells.get( 0 );
		Element table = cell.getParent().getParent();
		edit( table, "Insert Cells", t -> {
			// Each pass adds a row at the bottom and moves the cells' content down one row.
			for( int i = 0; i < count; i++ ) {
				List<Element> rows = rows( t );
				int r = rows.indexOf( cell.getParent() );
				Element added = newRow( rows.get( rows.size() - 1 ) );
				t.add( t.indexOf( rows.get( rows.size() - 1 ) ) + 1, added );
				rows = rows( t );
				for( Element c : cells ) {
					int col = columnOf( c );
					// Bottom up, so each cell's content has moved down before it is overwritten.
					for( int k = rows.size() - 1; k > r; k-- ) {
						Element dst = cellStartingAt( rows.get( k ), col );
						Element src = cellStartingAt( rows.get( k - 1 ), col );
						// Shifting a column stops at a row with no cell starting there.
						if( dst == null || src == null ) break;
						moveContent( src, dst );
					}
				}
			}
			return grid( t );
		} );
		// The original cell stays, emptied; normalize gives it a paragraph.
		return cell.getStartOffset();
	}

	/** Deletes {@code cell}, shifting the row's cells after it left (an empty cell fills the end). */
	static int deleteCellLeft( Element cell )
	{
		Element table = cell.getParent().getParent();
		Element row = cell.getParent();
		// Index taken before the edit: the cell now at that index is the one that moved left.
		int index = cells( row ).indexOf( cell );
		edit( table, "Delete Cells", t -> {
			// The filler goes before the end mark, formatted like the deleted cell and as wide.
			row.add( row.getElementCount() - 1, newCell( cell, span( cell ) ) );
			row.children.remove( cell );
			return grid( t );
		} );
		return cells( row ).get( index ).getStartOffset();
	}

	/** Deletes the content of {@code cell}, shifting the cells of its column below it up. */
	static int deleteCellUp( Element cell )
	{
		Element table = cell.getParent().getParent();
		edit( table, "Delete Cells", t -> {
			List<Element> rows = rows( t );
			int col = columnOf( cell );
			// Its content goes and each cell below moves up one; the last is left empty for
			// normalize to fill.
			cell.children.clear();
			Element dst = cell;
			for( int k = rows.indexOf( cell.getParent() ) + 1; k < rows.size(); k++ ) {
				Element src = cellStartingAt( rows.get( k ), col );
				if( src == null ) break;
				moveContent( src, dst );
				dst = src;
			}
			return grid( t );
		} );
		return cell.getStartOffset();
	}

	/** Moves the blocks of {@code src} into {@code dst} (replacing its own), leaving {@code src} empty. */
	private static void moveContent( Element src, Element dst )
	{
		dst.children.clear();
		for( Element b : src.children ) dst.add( b );
		src.children.clear();
	}

	/**
	 * Deletes rows {@code r0..r1}; the table goes when no row is left. Returns the start of the
	 * row now at {@code r0} (the last row, or what followed the table).
	 */
	static int deleteRows( Element table, int r0, int r1 )
	{
		List<Element> old = rows( table );
		// Deleting every row deletes the table.
		if( r0 == 0 && r1 >= old.size() - 1 ) return deleteTable( table );
		edit( table, "Delete Rows", t -> {
			// Removed by element, using the list read before, so indexes do not shift.
			for( int r = r0; r <= r1; r++ ) t.children.remove( old.get( r ) );
			// A cell that continued a merge down its column whose first cell went starts it now.
			List<Element> rows = rows( t );
			for( Element c : r0 < rows.size() ? cells( rows.get( r0 ) ) : Collections.<Element>emptyList() ) {
				Element over = r0 > 0 ? cellStartingAt( rows.get( r0 - 1 ), columnOf( c ) ) : null;
				// A continued cell whose row above is gone, or holds no merged cell, starts the
				// merge.
				if( isContinued( c ) && ( over == null || over.getAttribute( VMERGE ) == null ) ) c.attrs.addAttribute( VMERGE, "restart" );
			}
			return grid( t );
		} );
		List<Element> rows = rows( table );
		// After deleting the last rows, the new last row takes the caret.
		return rows.get( Math.min( r0, rows.size() - 1 ) ).getStartOffset();
	}

	/** Deletes grid columns {@code c0..c1-1}; cells across the edge narrow. Returns a caret in row {@code r}. */
	static int deleteColumns( Element table, int c0, int c1, int r )
	{
		int[] g = grid( table );
		// Deleting every column deletes the table.
		if( c0 <= 0 && c1 >= g.length ) return deleteTable( table );
		edit( table, "Delete Columns", t -> {
			for( Element row : rows( t ) ) {
				int a = 0;
				for( Element c : cells( row ) ) {
					int b = a + span( c );
					// cut counts the cell's columns inside c0..c1: all of them removes the cell,
					// some narrow it. A cell over 1..3 with columns 2..3 deleted keeps span 1.
					int cut = Math.min( b, c1 ) - Math.max( a, c0 );
					if( cut == b - a ) row.children.remove( c );
					else if( cut > 0 ) setSpan( c, b - a - cut );
					a = b;
				}
			}
			int[] out = new int[g.length - ( c1 - c0 )];
			System.arraycopy( g, 0, out, 0, c0 );
			System.arraycopy( g, c1, out, c0, g.length - c1 );
			return out;
		} );
		Element row = rows( table ).get( r );
		// The column now at c0, or the last one when the deleted columns were at the end.
		Element c = cellAt( row, Math.min( c0, columnCount( table ) - 1 ) );
		return ( c != null ? c : row ).getStartOffset();
	}

	/** Deletes the table; returns the offset where it was. */
	static int deleteTable( Element table )
	{
		int start = table.getStartOffset();
		// Rebuilt into nothing, which makes one undoable removal.
		table.getDocument().rebuildBlock( table, "Delete Table", () -> Collections.<Element>emptyList() );
		return start;
	}

	/**
	 * Merges the cells of a rectangular selection into its top-left cell: across a row it spans
	 * the columns, down rows the cells below continue it. The text of all goes to the first.
	 */
	static int merge( Sel s )
	{
		List<List<Element>> rows = s.cellRows();
		Element target = rows.get( 0 ).get( 0 );
		edit( s.table, "Merge Cells", t -> {
			for( int r = 0; r < rows.size(); r++ ) {
				List<Element> cells = rows.get( r );
				Element first = cells.get( 0 );
				// The target itself is skipped in the first row.
				for( int i = r == 0 ? 1 : 0; i < cells.size(); i++ ) {
					Element c = cells.get( i );
					if( !isEmpty( c ) ) {
						// An empty target drops its empty paragraph, so the moved text is not
						// preceded by a blank one.
						if( isEmpty( target ) ) target.children.clear();
						for( Element b : new ArrayList<Element>( c.children ) ) target.add( b );
						c.children.clear();
					}
					// Only each row's first cell stays, spanning the whole width.
					if( i > 0 ) first.getParent().children.remove( c );
				}
				setSpan( first, s.c1 - s.c0 );
				// Across several rows the first row's cell restarts the merge and the ones below
				// continue it.
				if( rows.size() > 1 ) first.attrs.addAttribute( VMERGE, r == 0 ? (Object)"restart" : Boolean.TRUE );
			}
			return grid( t );
		} );
		return target.getStartOffset();
	}

	/**
	 * Splits {@code cell} into {@code columns} cells side by side; when it spans fewer columns,
	 * its last grid column is divided and the cells of other rows across it widen.
	 */
	static int splitColumns( Element cell, int columns )
	{
		Element table = cell.getParent().getParent();
		edit( table, "Split Cells", t -> {
			int[] g = grid( t );
			int s = span( cell );
			int col = columnOf( cell );
			int[] spans = new int[columns];
			int[] out = g;
			if( columns <= s ) {
				// Spans are shared out: a span of 5 in 2 cells gives 3 and 2.
				for( int i = 0; i < columns; i++ ) spans[i] = s / columns + ( i < s % columns ? 1 : 0 );
			}
			else {
				int extra = columns - s;
				int last = col + s - 1;
				for( Element row : rows( t ) ) {
					// Other rows' cells over that last column widen over the new columns.
					Element c = row == cell.getParent() ? null : cellAt( row, last );
					if( c != null ) setSpan( c, span( c ) + extra );
				}
				out = new int[g.length + extra];
				System.arraycopy( g, 0, out, 0, last );
				// The last column splits into extra + 1 parts with the remainder in the last: 1000
				// in 3 gives 333, 333 and 334.
				for( int i = 0; i <= extra; i++ ) out[last + i] = g[last] / ( extra + 1 ) + ( i == extra ? g[last] % ( extra + 1 ) : 0 );
				System.arraycopy( g, last + 1, out, last + extra + 1, g.length - last - 1 );
				Arrays.fill( spans, 1 );
			}
			setSpan( cell, spans[0] );
			Element row = cell.getParent();
			// Added right after the cell in reverse, so they end up in order.
			for( int i = columns - 1; i > 0; i-- ) row.add( row.indexOf( cell ) + 1, newCell( cell, spans[i] ) );
			return out;
		} );
		return cell.getStartOffset();
	}

	/**
	 * Splits {@code cell} into {@code rows} cells one above the other: rows are added below its
	 * row, where the other cells of the row continue down (merged). Returns the new cells, the
	 * split cell first.
	 */
	static List<Element> splitRows( Element cell, int rows )
	{
		Element table = cell.getParent().getParent();
		List<Element> pieces = new ArrayList<Element>();
		pieces.add( cell );
		edit( table, "Split Cells", t -> {
			Element row = cell.getParent();
			for( int i = 1; i < rows; i++ ) {
				Element added = new Element( t.getDocument(), XML.Tag.ROW, row.getAttributes(), false );
				for( Element c : cells( row ) ) {
					Element n = newCell( c, span( c ) );
					if( c == cell ) pieces.add( n );
					else {
						// The row's other cells extend down over the new rows as vertical merges.
						if( c.getAttribute( VMERGE ) == null ) c.attrs.addAttribute( VMERGE, "restart" );
						n.attrs.addAttribute( VMERGE, Boolean.TRUE );
					}
					added.add( n );
				}
				Element end = new Element( t.getDocument(), XML.Tag.ROW_END, null, true );
				end.length = 1;
				added.add( end );
				// The i-th new row goes i places after the row, below those added before it.
				t.add( t.indexOf( row ) + i, added );
			}
			return grid( t );
		} );
		return pieces;
	}

	/** Splits the table before row {@code r}: the rows from there form a new table after an empty paragraph. */
	static int splitTable( Element table, int r )
	{
		XMLDocument d = table.getDocument();
		Element para = paragraph( d, null );
		d.rebuildBlock( table, "Split Table", () -> {
			// Splitting before the first row puts the paragraph in front of the whole table.
			if( r <= 0 ) return Arrays.asList( para, table );
			Element second = new Element( d, XML.Tag.TABLE, table.getAttributes(), false );
			// Rows move from a list read before the loop, so removing them does not disturb it.
			for( Element row : rows( table ).subList( r, rows( table ).size() ) ) {
				table.children.remove( row );
				second.add( row );
			}
			// A cell merged down across the split is two: the part below starts its own merge.
			for( Element c : cells( second.getElement( 0 ) ) ) if( isContinued( c ) ) c.attrs.addAttribute( VMERGE, "restart" );
			return Arrays.asList( table, para, second );
		} );
		// The empty paragraph takes the caret.
		return para.getStartOffset();
	}

	/** Gives columns {@code c0..c1-1} (all when only one) the same width, their average. */
	static void equalWidth( Element table, int c0, int c1 )
	{
		edit( table, "Distribute Columns", t -> {
			int[] g = grid( t );
			// With one column or none selected, all columns are evened: {1000, 2000} gives 1500
			// each, and any remainder is lost.
			int a = c1 - c0 > 1 ? c0 : 0;
			int b = c1 - c0 > 1 ? c1 : g.length;
			int sum = 0;
			for( int i = a; i < b; i++ ) sum += g[i];
			for( int i = a; i < b; i++ ) g[i] = sum / ( b - a );
			return g;
		} );
	}

	/** Gives rows {@code r0..r1} (all when only one) the height of the highest. */
	static void equalHeight( Element table, int r0, int r1 )
	{
		edit( table, "Distribute Rows", t -> {
			List<Element> rows = rows( t );
			// With one row selected, all rows are evened.
			List<Element> sub = r1 > r0 ? rows.subList( r0, r1 + 1 ) : rows;
			int h = 0;
			for( Element row : sub ) {
				Object v = row.getAttribute( ROW_HEIGHT );
				if( v instanceof Number ) h = Math.max( h, ( (Number)v ).intValue() );
			}
			for( Element row : sub ) {
				// When no row has a numeric height, all of them lose theirs.
				if( h > 0 ) row.attrs.addAttribute( ROW_HEIGHT, Integer.valueOf( h ) );
				else row.attrs.removeAttribute( ROW_HEIGHT );
			}
			return grid( t );
		} );
	}

	/** Sets the vertical alignment ("top", "center", "bottom") of {@code cells}. */
	static void align( Element table, List<Element> cells, String value )
	{
		edit( table, "Cell Alignment", t -> {
			for( Element c : cells ) c.attrs.addAttribute( VALIGN, value );
			return grid( t );
		} );
	}
}
