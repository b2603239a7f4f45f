package com.tf.drawing;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;

/**
 * Inserts a PNG, JPEG or GIF file as a picture: chosen in a file dialog, then placed in the
 * active view inline at the caret or anchored on the caret's page.
 */
public final class ImageInserter
{
	private ImageInserter()
	{
	}

	/**
	 * Asks for an image file starting in {@code directory} and inserts it into the view of
	 * {@code owner} (a window or a component holding the view); {@code embed} keeps the image
	 * in the document (always done), {@code inline} puts it at the caret. Returns the directory
	 * to start from next time.
	 */
	public static String insertImage( Object owner, String directory, boolean embed, boolean inline )
	{
		EditContext view = findView( owner );
		// Dialogs belong to the owner when it is a component, otherwise to the view that was
		// found.
		Component parent = owner instanceof Component ? (Component)owner : view;
		JFileChooser chooser = new JFileChooser( directory );
		chooser.setFileFilter( new FileNameExtensionFilter( "Pictures (*.png, *.jpg, *.gif)", "png", "jpg", "jpeg", "gif" ) );
		// Without a view nothing can be inserted, so no dialog is shown. A cancelled dialog keeps
		// the old directory.
		if( view == null || chooser.showOpenDialog( parent ) != JFileChooser.APPROVE_OPTION ) return directory;
		File f = chooser.getSelectedFile();
		try {
			// insert answers null when the bytes are not an image the layer can read.
			if( insert( view, f, inline ) == null ) JOptionPane.showMessageDialog( parent, f.getName() + ": not a picture", "Insert Picture", JOptionPane.ERROR_MESSAGE );
		}
		catch( IOException e ) {
			JOptionPane.showMessageDialog( parent, e.getMessage(), "Insert Picture", JOptionPane.ERROR_MESSAGE );
		}
		// The next dialog starts in the chosen file's folder, even when the insert failed.
		return f.getParent();
	}

	/** Inserts the picture in file {@code f} into {@code view}; null when it holds no image. */
	public static Shape insert( EditContext view, File f, boolean inline ) throws IOException
	{
		String name = f.getName().toLowerCase( Locale.ROOT );
		// The type comes from the extension alone: anything but .gif and .png, .jpg included, is
		// passed as jpeg.
		String type = name.endsWith( ".gif" ) ? "gif" : name.endsWith( ".png" ) ? "png" : "jpeg";
		// The whole file is read into memory and embedded as bytes.
		return DrawingLayer.of( view ).insertPicture( Files.readAllBytes( f.toPath() ), type, inline );
	}

	/** The view of a window, the focused view, or the first view inside a component. */
	static EditContext findView( Object owner )
	{
		if( owner instanceof EditContext ) return (EditContext)owner;
		// A window whose view is not yet set falls through to the focus owner and then the
		// component search.
		if( owner instanceof EditorWindow && ( (EditorWindow)owner ).getEditContext() != null ) return ( (EditorWindow)owner ).getEditContext();
		// The focused view is preferred over searching the owner's children.
		Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if( focus instanceof EditContext ) return (EditContext)focus;
		return owner instanceof Container ? search( (Container)owner ) : null;
	}

	private static EditContext search( Container c )
	{
		// Depth first in component order; the first view found wins.
		for( Component k : c.getComponents() ) {
			if( k instanceof EditContext ) return (EditContext)k;
			if( k instanceof Container ) {
				EditContext e = search( (Container)k );
				if( e != null ) return e;
			}
		}
		return null;
	}
}
