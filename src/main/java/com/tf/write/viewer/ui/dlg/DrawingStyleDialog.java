package com.tf.write.viewer.ui.dlg;

import java.awt.Color;

import javax.swing.JComboBox;

import com.tf.drawing.DrawingLayer;
import com.tf.drawing.Shape;
import com.tf.write.EditorWindow;

/**
 * The Format Drawing dialog: the line and fill colour of the selected shapes (or, with none
 * selected, of the shapes drawn next), from a list of plain colours.
 */
public class DrawingStyleDialog extends BaseDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Entry 0 is null and stands for a colour not in the list, or none.
	 */
	static final Color[] COLORS = { null, Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.GRAY };
	/** The entries shown first: OK sets only the colours changed, so one not in the list stays. */
	private final int lineShown, fillShown;

	public DrawingStyleDialog( EditorWindow owner )
	{
		super( owner, true, "com/tf/write/viewer/ui/dlg/template/DlgDrawingStyle.ui", null );
		DrawingLayer l = layer();
		Color line = l == null ? null : l.getContext().getLineColor();
		Color fill = l == null ? null : l.getContext().getFillColor();
		// With shapes selected, the first selected shape's colours are shown rather than the
		// colours for the next shapes drawn.
		if( l != null && l.isShapeSelected() ) {
			Shape s = l.getSelection().get( 0 );
			line = s.getLineColor();
			fill = s.getFillColor();
		}
		combo( "IDC_LINE_COLOR" ).setSelectedIndex( this.lineShown = index( line ) );
		combo( "IDC_FILL_COLOR" ).setSelectedIndex( this.fillShown = index( fill ) );
	}

	/** Opens the dialog on the window's active view. */
	public static void open( EditorWindow owner )
	{
		DrawingStyleDialog d = new DrawingStyleDialog( owner );
		d.setLocationRelativeTo( owner == null ? null : owner.getWindow() );
		d.setVisible( true );
	}

	private DrawingLayer layer()
	{
		return getEditContext() == null ? null : DrawingLayer.of( getEditContext() );
	}

	private JComboBox<?> combo( String id )
	{
		return (JComboBox<?>)this.controls.get( id );
	}

	private static int index( Color c )
	{
		// The search starts at 1, so the null entry is never compared, and a null or unlisted
		// colour yields 0.
		for( int i = 1; i < COLORS.length; i++ ) if( COLORS[i].equals( c ) ) return i;
		return 0;
	}

	/** Gives the selection (and the shapes drawn next) the colours chosen. */
	public void apply()
	{
		DrawingLayer l = layer();
		if( l == null ) return;
		int li = Math.max( 0, combo( "IDC_LINE_COLOR" ).getSelectedIndex() );
		int fi = Math.max( 0, combo( "IDC_FILL_COLOR" ).getSelectedIndex() );
		// A combo left at its first shown entry changes nothing, so a colour not in the list is
		// not replaced by entry 0's null.
		if( li != this.lineShown ) l.getContext().setLineColor( COLORS[li] );
		if( fi != this.fillShown ) l.getContext().setFillColor( COLORS[fi] );
		// The shape changes are made as one edit; endEdit runs in finally so the edit is closed
		// even if a setter throws.
		l.getView().getDocument().beginEdit( 0 );
		try {
			if( li != this.lineShown ) l.setLineColor( COLORS[li] );
			if( fi != this.fillShown ) l.setFillColor( COLORS[fi] );
		}
		finally {
			l.getView().getDocument().endEdit();
		}
	}
}
