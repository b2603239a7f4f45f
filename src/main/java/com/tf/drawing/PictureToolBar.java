/*
 * Builds a "Picture" control group of three push buttons, each running a job on the bridge's
 * current drawing layer and doing nothing when there is none. The group starts hidden.
 */
package com.tf.drawing;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import javax.swing.AbstractAction;

import com.tf.common.control.ControlGroup;

/**
 * The picture toolbar: insert a picture, give the selected picture its image's own size,
 * delete the selection.
 */
public class PictureToolBar extends ControlGroup
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every toolbar: the folder the last picture came from, where the next file dialog
	 * opens.
	 */
	private static String directory;

	public PictureToolBar( DrawingBridge bridge )
	{
		super( "Picture" );
		button( "Insert Picture", l -> directory = ImageInserter.insertImage( l.getView(), directory, true, true ), bridge );
		button( "Original Size", l -> {
			for( Shape s : l.getSelection() ) {
				BufferedImage img = s.getImage();
				if( img == null ) continue;
				Rectangle r = s.getBounds();
				// Image pixels at 15 twips each: a 100 by 50 image becomes 1500 by 750 twips,
				// keeping the top left corner.
				l.setBounds( s, new Rectangle( r.x, r.y, img.getWidth() * 15, img.getHeight() * 15 ) );
			}
		}, bridge );
		button( "Delete", DrawingLayer::deleteSelection, bridge );
		setVisible( false );
	}

	private void button( String name, Consumer<DrawingLayer> job, DrawingBridge bridge )
	{
		addButton( PUSH, new AbstractAction( name )
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed( ActionEvent e )
			{
				DrawingLayer l = bridge.getLayer();
				if( l != null ) job.accept( l );
			}
		} );
	}
}
