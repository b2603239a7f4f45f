/*
 * Shows the first selected shape's size in points and, on Apply, writes it back to the drawing
 * layer in twips, then repaints the view. While visible it listens for caret changes so that a new
 * selection refreshes the spinners; hiding removes that listener.
 */
package com.tf.drawing;

import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.tf.write.model.EditContext;

/**
 * The picture panel: the size (points) of the selected shape, which it sets on Apply.
 */
public class PicturePanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private final DrawingBridge bridge;
	/**
	 * Points from 1 to 1584, starting at 72; the shape's twips are divided or multiplied by 20 to
	 * meet these.
	 */
	private final JSpinner width = new JSpinner( new SpinnerNumberModel( 72.0, 1.0, 1584.0, 1.0 ) );
	private final JSpinner height = new JSpinner( new SpinnerNumberModel( 72.0, 1.0, 1584.0, 1.0 ) );
	/** While shown, the panel follows the selection: another shape selected shows its size. */
	private final PropertyChangeListener follow = e -> setVisible( true );

	public PicturePanel( DrawingBridge bridge )
	{
		super( new FlowLayout( FlowLayout.LEFT ) );
		this.bridge = bridge;
		add( new JLabel( "Width (pt):" ) );
		add( this.width );
		add( new JLabel( "Height (pt):" ) );
		add( this.height );
		JButton apply = new JButton( "Apply" );
		apply.addActionListener( e -> apply() );
		add( apply );
		// Starts hidden, going through the override, which adds the caret listener only when
		// shown.
		setVisible( false );
	}

	/** Shows the selected shape's size. */
	public void setVisible( boolean visible )
	{
		Shape s = selected();
		if( visible && s != null ) {
			this.width.setValue( s.getBounds().width / 20.0 );
			this.height.setValue( s.getBounds().height / 20.0 );
		}
		EditContext c = this.bridge == null ? null : this.bridge.getEditContext();
		if( c != null ) {
			// Removed first so that showing twice registers the listener only once.
			c.removePropertyChangeListener( "caret", this.follow );
			if( visible ) c.addPropertyChangeListener( "caret", this.follow );
		}
		super.setVisible( visible );
	}

	private Shape selected()
	{
		DrawingLayer l = this.bridge == null ? null : this.bridge.getLayer();
		List<Shape> sel = l == null ? null : l.getSelection();
		return sel == null || sel.isEmpty() ? null : sel.get( 0 );
	}

	private void apply()
	{
		Shape s = selected();
		if( s == null ) return;
		Rectangle r = s.getBounds();
		// Points back to twips, rounded: 36.5 pt becomes 730; the box keeps its position.
		r.width = (int)Math.round( ( (Number)this.width.getValue() ).doubleValue() * 20 );
		r.height = (int)Math.round( ( (Number)this.height.getValue() ).doubleValue() * 20 );
		this.bridge.getLayer().setBounds( s, r );
		this.bridge.getEditContext().repaint();
	}
}
