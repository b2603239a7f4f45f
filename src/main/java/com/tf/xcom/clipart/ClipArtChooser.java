package com.tf.xcom.clipart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.tf.drawing.DrawingLayer;
import com.tf.drawing.Shape;
import com.tf.write.model.Action2;
import com.tf.write.model.EditContext;
import com.tf.xcom.clipart.event.ClipArtEvent;
import com.tf.xcom.clipart.event.ClipArtListener;

/**
 * The clip-art chooser: lists the pictures the program ships (named in
 * {@code /com/tf/write/clipart/index.txt}) and inserts the one chosen at the caret of a view.
 * As an action (the window's "CLIPART") it opens on the view the event comes from.
 */
public class ClipArtChooser extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	/**
	 * The leading slash makes the resource path start at the class-path root, not at this class's
	 * package.
	 */
	private static final String DIR = "/com/tf/write/clipart/";

	public ClipArtChooser()
	{
		super( "CLIPART" );
	}

	public void actionPerformed( ActionEvent e )
	{
		// An event from no edit view opens nothing.
		EditContext view = Action2.getEditContext( e );
		if( view != null ) choose( view, null );
	}

	/** The names of the shipped clips. */
	public static List<String> getNames()
	{
		List<String> names = new ArrayList<String>();
		byte[] index = load( "index.txt" );
		if( index != null ) {
			// Any line break splits the index; blank lines are skipped and names trimmed.
			for( String line : new String( index, java.nio.charset.StandardCharsets.UTF_8 ).split( "\\R" ) ) {
				if( !line.isBlank() ) names.add( line.trim() );
			}
		}
		return names;
	}

	/** The bytes of clip {@code name}, or null. */
	public static byte[] load( String name )
	{
		// A missing resource and a read error both give null.
		try( InputStream in = ClipArtChooser.class.getResourceAsStream( DIR + name ) ) {
			if( in == null ) return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo( out );
			return out.toByteArray();
		}
		catch( IOException e ) {
			return null;
		}
	}

	/** Inserts clip {@code name} inline at the caret of {@code view}; null when there is no such clip. */
	public static Shape insert( EditContext view, String name )
	{
		byte[] data = load( name );
		return data == null ? null : DrawingLayer.of( view ).insertPicture( data, "png", true );
	}

	/** Shows the chooser over {@code view}; the clip chosen is inserted, and {@code listener} (may be null) hears of it. */
	public static void choose( EditContext view, ClipArtListener listener )
	{
		// The dialog is modal, so setVisible below blocks until Insert, Cancel or the window's
		// close box ends it.
		Window owner = SwingUtilities.getWindowAncestor( view );
		JDialog d = new JDialog( owner, "Clip Art" );
		d.setModal( true );
		List<String> names = getNames();
		JList<String> list = new JList<String>( names.toArray( new String[0] ) );
		list.setCellRenderer( new DefaultListCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent( JList<?> l, Object value, int index, boolean selected, boolean focus )
			{
				super.getListCellRendererComponent( l, value, index, selected, focus );
				// The icon comes from the clip's own bytes; a clip that cannot be read shows only
				// its name.
				byte[] b = load( (String)value );
				if( b != null ) setIcon( new ImageIcon( b ) );
				setText( ( (String)value ).replaceFirst( "\\.png$", "" ) );
				return this;
			}
		} );
		// The opened event carries no bytes and empty properties; the cancelled and closed events
		// reuse it.
		ClipArtEvent opened = new ClipArtEvent( view, null, new Properties() );
		if( listener != null ) listener.clipArtOpened( opened );
		JButton ok = new JButton( "Insert" );
		JButton cancel = new JButton( "Cancel" );
		ok.addActionListener( e -> {
			String name = list.getSelectedValue();
			// Insert with nothing selected does nothing and leaves the dialog open.
			if( name == null ) return;
			Properties p = new Properties();
			p.setProperty( "name", name );
			p.setProperty( "type", "png" );
			insert( view, name );
			// The clip is read again for the event, so its bytes are null if the resource cannot
			// be read.
			if( listener != null ) listener.clipArtSelected( new ClipArtEvent( view, load( name ), p ) );
			d.dispose();
		} );
		cancel.addActionListener( e -> {
			if( listener != null ) listener.clipArtCancelled( opened );
			d.dispose();
		} );
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttons.add( ok );
		buttons.add( cancel );
		d.getContentPane().add( new JScrollPane( list ), BorderLayout.CENTER );
		d.getContentPane().add( buttons, BorderLayout.SOUTH );
		d.setSize( 300, 360 );
		d.setLocationRelativeTo( owner );
		d.setVisible( true );
		// Fires however the dialog ended; closing the window fires only this, not
		// clipArtCancelled.
		if( listener != null ) listener.clipArtClosed( opened );
	}
}
