package com.tf.write.example;

import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import com.tf.com.IEmbedViewer;
import com.tf.write.WriteEmbedViewer;

/**
 * Example of a program that embeds the read-only viewer: it puts a {@link WriteEmbedViewer} in a
 * window and opens the file named on its command line.
 */
public final class EmbedViewerExample
{
	private EmbedViewerExample()
	{
	}

	/** Builds the window with the viewer showing {@code file} (null shows nothing). */
	public static JFrame show( IEmbedViewer viewer, String file )
	{
		JFrame frame = new JFrame( file == null ? "Viewer" : file );
		frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		frame.getContentPane().add( viewer.getContainer() );
		frame.setSize( 800, 600 );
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
