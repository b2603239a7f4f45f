package com.tf.write.editor.ui.dlg;

import com.tf.write.model.CellSpec;
import com.tf.write.util.MathUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Panel that draws a preview page with its text columns.
 *
 */
class TablePreviewPanel extends JPanel
{
	/** common preview page width */
	private final static int PREVIEW_WIDTH = 150;
	
	/** common preview page height */
	private final static int PREVIEW_HEIGHT = 150;
	
	/** minimum width between columns */
	private final static int MIN_GAP = 3;
	
	/** Gap between text sections */
	private final static int SECTION_GAP = 5;
	
	/** object that owns this panel */
	private InsertColumnDialog owner;
	
	/** width of the drawn page view */
	private int scaledWidth;
	
	/** height of the drawn page view */
	private int scaledHeight;
	
	/** the box within the page where columns, etc, are drawn */
	private Rectangle bounds;



	/************************************************************
	 * Construct a panel to display the preview page of the given
	 * <code>model</code>.  Its width and height are scaled to fit
	 * in our page preview display area.
	 */
	public TablePreviewPanel( InsertColumnDialog owner,
								CellSpec model )
	{
		// The page is scaled from twips to preview pixels, and the margin box is the area columns
		// are drawn in.
		super();
		this.owner = owner;
		scaledWidth = toPixels( model.getPageWidth() );
		scaledHeight = toPixels( model.getPageHeight() );
		bounds = new Rectangle( 0, 0, scaledWidth, scaledHeight );
		Insets insets = model.getMargins();
		if ( insets != null ) {
			bounds.x += toPixels( insets.left );
			bounds.y += toPixels( insets.top );
			// Negative widths or heights are possible if margins exceed the page; no clamp is
			// applied.
			bounds.width -= toPixels( insets.left + insets.right );
			bounds.height -= toPixels( insets.top + insets.bottom );
		}
	}


	/************************************************************
	 * Paint the preview image: the page, its text sections and columns.
	 */
	public void paint( Graphics g )
	{
		// paint the page itself
		int startX = (PREVIEW_WIDTH - scaledWidth) / 2;
		// Centres the page in the 150x150 area; a page larger than that gives a negative start.
		int startY = (PREVIEW_HEIGHT - scaledHeight) / 2;
		drawPageFrame( g, startX, startY );
		g.setColor( Color.lightGray );
		// paint the rows
		startX += bounds.x;
		startY += bounds.y;
		// determine preview row height
		int rowHeight = bounds.height;
		String choice = owner.getRangeChoice();
		if ( choice.equals( "IDS_RANGE_FROM" ) ) {
			// "From" splits the text box: the top third for earlier text, then a gap, then the
			// rest for columns; e.g. height 65 gives 20, gap 5, and 40.
			rowHeight = (bounds.height - SECTION_GAP) / 3;
			drawRows( g, startX, startY, bounds.width, rowHeight );
			startY += rowHeight + SECTION_GAP;
			rowHeight = bounds.height - (rowHeight + SECTION_GAP);
		} else if ( choice.equals( "IDS_RANGE_TEXT" )
						|| choice.equals( "IDS_RANGE_BLOCK" )
						|| choice.equals( "IDS_RANGE_THIS" ) ) {
			// For these ranges columns sit between two text quarters, e.g. height 65 gives
			// sections of 15 and a 35 high column area.
			int sectionHeight = (bounds.height - SECTION_GAP) / 4;
			drawRows( g, startX, startY, bounds.width, sectionHeight );
			startY += sectionHeight + SECTION_GAP;
			rowHeight = bounds.height - (sectionHeight + SECTION_GAP) * 2;
			drawRows( g, startX, startY + rowHeight + SECTION_GAP, bounds.width, sectionHeight );
		}


		// draw columns, if any
		boolean showLines = owner.isChecked( "IDC_INSERT_LINE" );
		g.setColor( Color.black );
		int numColumns = (int)( owner.getSpinValue( "IDC_COL_COUNT" ) );
		int maxX = startX + bounds.width;
		// Only the first count-1 columns use their stored widths; the last fills to the right
		// edge.
		for ( int i = 0; i < numColumns - 1; i++ ) {
			// get width and gap
			int width = toPixelsByKey( "IDC_COL_WIDTH" + i );
			int gap = toPixelsByKey( "IDC_COL_GAP" + i );
			// adjust gap to be no less than the minimum
			if ( gap < MIN_GAP ) {
				// A gap below 3 pixels is widened to 3 at the cost of the column, e.g. width 20
				// gap 1 becomes width 18 gap 3.
				width -= MIN_GAP - gap;
				gap = MIN_GAP;
			}
			drawRows( g, startX, startY, width, rowHeight );
			startX += width + gap;
			// draw the line in the middle of the gap
			if ( showLines ) {
				g.drawLine( startX - gap / 2, startY, startX - gap / 2, startY + rowHeight );
			}
		}
		// draw the last column
		drawRows( g, startX, startY, maxX - startX, rowHeight );
	}


	/**
	 * Return the pixel value for the given length, given the 
	 * scale of the page drawn to the screen.
	 */
	private int toPixels( int twipLength )
	{
		// Converts twips with unit code 5, then divides by 11 as the preview scale.
		return (int)(float)Math.round(
				MathUtil.convert( 0, (float)twipLength, 5 )
					/ 11.0F );
	}


	/**
	 * Return the pixel value of the length stored by the given key.
	 */
	private int toPixelsByKey( String key )
	{
		return toPixels( owner.getTwips( key ) );
	}


	/**
	 * Draw the frame of the page at the given coordinate.
	 */
	private void drawPageFrame( Graphics g, int x, int y )
	{
		g.setColor( Color.white );
		// The fill is offset by one pixel inside the gray frame but sized one pixel wider.
		g.fillRect( x + 1, y + 1, scaledWidth + 1, scaledHeight + 1 );
		g.setColor( Color.gray );
		g.drawRect( x, y, scaledWidth, scaledHeight );
	}


	/**
	 * Draw an area representing the text area starting at the given 
	 * <code>startX</code> and <code>startY</code>.
	 */
	private void drawRows( Graphics g, int startX, int startY, int drawWidth, int drawHeight )
	{
		// Lines are drawn every 3 pixels, both ends included, e.g. height 6 draws lines at 0, 3
		// and 6.
		for ( int i = startY; i <= startY + drawHeight; i += MIN_GAP )
			g.drawLine( startX, i, startX + drawWidth,  i );
	}


	/**
	 * Return the preferred size of the panel.
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension( PREVIEW_WIDTH + 2, PREVIEW_HEIGHT + 2 ); 
	}
}
