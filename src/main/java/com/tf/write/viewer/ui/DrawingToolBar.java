/*
 * Builds a toolbar whose buttons act on the layer the bridge returns at click time, and do nothing
 * when it returns none. The toggle buttons set the drawing tool in the layer's context. Each one
 * hooks a shared change listener to that context, which unselects every tool button once the tool
 * is back to 0. The push buttons hand the layer to a job: a colour change, grouping, deleting or
 * inserting a picture or clip art.
 */
package com.tf.write.viewer.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.event.ChangeListener;

import com.tf.common.control.ControlGroup;
import com.tf.drawing.DrawingBridge;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingLayer;
import com.tf.drawing.ImageInserter;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.xcom.clipart.ClipArtChooser;

/**
 * The drawing toolbar (tool bar 5): tools that draw a line, arrow, rectangle, oval or text box
 * with the mouse in the active view, line and fill colours (of the selection and of new
 * shapes), group, ungroup and delete, and pictures and clip art.
 */
public class DrawingToolBar extends ControlGroup
{
	private static final long serialVersionUID = 1L;
	private final DrawingBridge bridge;
	/**
	 * Holds what the last picture insert returned and passes it to the next one; it is null before
	 * the first insert.
	 */
	private String directory;
	/**
	 * The toggle buttons in the order they were added, which both the tool actions and the release
	 * listener go through.
	 */
	private final java.util.List<AbstractButton> tools = new java.util.ArrayList<AbstractButton>();
	/** Lets the tool's button go once the layer is back to selecting (the shape is drawn). */
	private final ChangeListener release = e -> {
		if( ( (DrawingContext)e.getSource() ).getTool() == 0 ) for( AbstractButton t : this.tools ) t.setSelected( false );
	};

	public DrawingToolBar( DrawingBridge bridge, boolean ribbon )
	{
		super( "Drawing" );
		this.bridge = bridge;
		tool( "Select", 0 );
		tool( "Line", ShapeTypeUtil.LINE );
		tool( "Arrow", ShapeTypeUtil.ARROW );
		tool( "Rectangle", ShapeTypeUtil.RECTANGLE );
		tool( "Oval", ShapeTypeUtil.ELLIPSE );
		tool( "Text Box", ShapeTypeUtil.TEXT_BOX );
		addSeparator();
		button( "Line Color", l -> {
			Color c = JColorChooser.showDialog( this, "Line Color", l.getContext().getLineColor() );
			// A cancelled chooser returns null, which leaves both the context colour and the layer
			// colour unchanged.
			if( c == null ) return;
			l.getContext().setLineColor( c );
			l.setLineColor( c );
		} );
		button( "Fill Color", l -> {
			Color c = JColorChooser.showDialog( this, "Fill Color", l.getContext().getFillColor() );
			if( c == null ) return;
			l.getContext().setFillColor( c );
			l.setFillColor( c );
		} );
		addSeparator();
		button( "Group", DrawingLayer::group );
		button( "Ungroup", DrawingLayer::ungroup );
		button( "Delete", DrawingLayer::deleteSelection );
		addSeparator();
		button( "Picture", l -> this.directory = ImageInserter.insertImage( l.getView(), this.directory, true, true ) );
		button( "Clip Art", l -> ClipArtChooser.choose( l.getView(), null ) );
	}

	private void tool( String name, int type )
	{
		AbstractButton b = addButton( TOGGLE, new AbstractAction( name )
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed( ActionEvent e )
			{
				DrawingLayer l = DrawingToolBar.this.bridge.getLayer();
				if( l == null ) return;
				l.getContext().setTool( type );
				// Removing before adding keeps the listener on the context once, however often a
				// tool is picked.
				l.getContext().removeChangeListener( DrawingToolBar.this.release );
				l.getContext().addChangeListener( DrawingToolBar.this.release );
				// Select (type 0) leaves every button unselected, itself included; any other tool
				// selects only the clicked button.
				for( AbstractButton t : DrawingToolBar.this.tools ) t.setSelected( t == e.getSource() && type != 0 );
			}
		} );
		this.tools.add( b );
	}

	private void button( String name, Consumer<DrawingLayer> job )
	{
		addButton( PUSH, new AbstractAction( name )
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed( ActionEvent e )
			{
				DrawingLayer l = DrawingToolBar.this.bridge.getLayer();
				// With no layer the click is dropped.
				if( l != null ) job.accept( l );
			}
		} );
	}
}
