package com.tf.write.editor.ui.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * The grid that a {@link PopupMenuOwner} opens below itself: dragging or moving over it marks a
 * number of columns and rows (the label tells "3 X 2", or the empty text outside the grid), and
 * releasing on it chooses that size ({@link #columns}, {@link #rows}) and tells the owner's
 * listeners.
 */
public class GridMenuPanel extends JComponent
{
	private static final long serialVersionUID = 1L;
	private static final int CELL = 20;
	private static final int LABEL = 22;
	private static final int MAX_COLUMNS = 8;
	private static final int MAX_ROWS = 8;

	private final PopupMenuOwner owner;
	private Color highlight = new Color( 0x316AC5 );
	private int markedColumns;
	private int markedRows;
	private String label = "";

	/** The size chosen last: columns and rows. */
	public int rows;
	public int columns;
	/** The label shown while no cell is marked. */
	public String emptyText = "Cancel";
	/** The label format while cells are marked: GET-X is the columns, GET-Y the rows. */
	public String cellFormat = "GET-X X GET-Y";

	public GridMenuPanel( PopupMenuOwner owner, Object listener, ShapeGeometry geometry )
	{
		this.owner = owner;
		setOpaque( true );
		setBackground( PopupMenuOwner.backgroundColor );
		MouseInputAdapter mouse = new MouseInputAdapter()
		{
			public void mouseMoved( MouseEvent e )
			{
				track( e );
			}

			public void mouseDragged( MouseEvent e )
			{
				track( e );
			}

			public void mouseReleased( MouseEvent e )
			{
				GridMenuPanel.this.mouseReleased( e );
			}
		};
		addMouseListener( mouse );
		addMouseMotionListener( mouse );
	}

	public Dimension getPreferredSize()
	{
		// 8 cells of 20 pixels plus a 2 pixel margin on each side, plus 22 for the label: 164 by
		// 186.
		return new Dimension( MAX_COLUMNS * CELL + 4, MAX_ROWS * CELL + LABEL + 4 );
	}

	public void setHighlightColor( Color c )
	{
		this.highlight = c;
	}

	public void setLabel( String text )
	{
		// A null text keeps the current empty text.
		this.emptyText = text == null ? this.emptyText : text;
		this.label = this.emptyText;
		repaint();
	}

	/** Before each opening: nothing marked. */
	public void reset()
	{
		mark( 0, 0 );
	}

	private void mark( int cols, int rowCount )
	{
		this.markedColumns = cols;
		this.markedRows = rowCount;
		// Zero columns means nothing is marked. Three columns and two rows give "3 X 2".
		this.label = cols == 0 ? this.emptyText : this.cellFormat.replace( "GET-X", String.valueOf( cols ) ).replace( "GET-Y", String.valueOf( rowCount ) );
		repaint();
	}

	private void track( MouseEvent e )
	{
		// Integer division: x 0 to 19 is column 1, and x 45 is column 3.
		int c = e.getX() / CELL + 1;
		int r = e.getY() / CELL + 1;
		// The sign checks are needed because -5 / 20 is 0, which would make the column 1.
		boolean inside = e.getX() >= 0 && e.getY() >= 0 && c <= MAX_COLUMNS && r <= MAX_ROWS;
		if( inside ) mark( c, r );
		else mark( 0, 0 );
	}

	public void mouseMoved( MouseEvent e )
	{
		track( e );
	}

	public void mouseDragged( MouseEvent e )
	{
		track( e );
	}

	/** A release on a marked cell chooses that size; the grid closes either way. */
	public void mouseReleased( MouseEvent e )
	{
		// The grid closes before the listeners are told, so they see it closed.
		JPopupMenu popup = (JPopupMenu)SwingUtilities.getAncestorOfClass( JPopupMenu.class, this );
		if( popup != null ) popup.setVisible( false );
		// A release with nothing marked keeps the previous columns and rows and tells no one.
		if( this.markedColumns == 0 ) return;
		this.columns = this.markedColumns;
		this.rows = this.markedRows;
		this.owner.notifyActionListeners();
	}

	protected void paintComponent( Graphics g )
	{
		g.setColor( getBackground() );
		g.fillRect( 0, 0, getWidth(), getHeight() );
		for( int r = 0; r < MAX_ROWS; r++ ) {
			for( int c = 0; c < MAX_COLUMNS; c++ ) {
				boolean on = c < this.markedColumns && r < this.markedRows;
				int x = 2 + c * CELL, y = 2 + r * CELL;
				g.setColor( on ? this.highlight : Color.white );
				// Each square is 17 pixels, drawn 1 pixel inside its 20 pixel cell.
				g.fillRect( x + 1, y + 1, CELL - 3, CELL - 3 );
				g.setColor( Color.gray );
				g.drawRect( x + 1, y + 1, CELL - 3, CELL - 3 );
			}
		}
		g.setColor( Color.black );
		// Baseline 6 pixels above the bottom of the label strip: 160 + 22 - 6 = 176.
		g.drawString( this.label, 6, MAX_ROWS * CELL + LABEL - 6 );
	}
}
