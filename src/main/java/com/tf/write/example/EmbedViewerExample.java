package com.tf.write.example;

import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import com.tf.com.IEmbedViewer;
import com.tf.write.WriteEmbedViewer;

/**
 * Example of a program that embeds the read-only viewer: it puts a {@link WriteEmbedViewer} in a
 * window and opens the file named on its command line. The viewer has no scroll bars of its own;
 * like a host, the example scrolls it on the mouse wheel through its line scrolling.
 */
public final class EmbedViewerExample
{
	private EmbedViewerExample()
	{
	}

	/** Builds the window with the viewer showing {@code file} (null shows nothing). */
	public static JFrame show( IEmbedViewer viewer, String file )
	{
		// With a null file the title is "Viewer" and open is still called, with null.
		JFrame frame = new JFrame( file == null ? "Viewer" : file );
		frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		frame.getContentPane().add( viewer.getContainer() );
		viewer.getContainer().addMouseWheelListener( e -> {
			// Steps i toward zero one unit at a time: 3 units give three lineDown calls, -3 three
			// lineUp calls, 0 none.
			for( int i = e.getUnitsToScroll(); i != 0; i -= Integer.signum( i ) ) {
				if( i > 0 ) viewer.lineDown();
				else viewer.lineUp();
			}
		} );
		frame.setSize( 800, 600 );
		// The viewer is initialised before the window shows, and it gets the file only after the
		// window is visible.
		viewer.init();
		frame.setVisible( true );
		viewer.open( file );
		return frame;
	}

	public static void main( String[] args )
	{
		EventQueue.invokeLater( () -> show( new WriteEmbedViewer(), args.length > 0 ? args[0] : null ) );
	}
}
