// The stand-in for a browser's applet host: Java 17 serves none, so this class plays the page's part.
package com.tf.write.example;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import com.tf.common.manager.AppletManager;
import com.tf.write.WriteApplet;

/**
 * The stand-in for a browser's applet host (no applet host is served for Java 17): it shows a
 * {@link WriteApplet} in a window with the page's parameters ({@code embedded-viewer} among them)
 * and a {@code file:} document base, calls {@code init} and {@code start}, and {@code stop} and
 * {@code destroy} when the window closes. Like a page script it then opens the file named on the
 * command line (off the event thread), and it shows the title the applet reports to the page. No network is used.
 */
@SuppressWarnings({ "deprecation", "removal" })
public final class AppletHost implements AppletStub, AppletContext, AppletManager.HostPage
{
	// Held as given, not copied: getParameter reads it at call time and answers null for a name it
	// lacks.
	private final Map<String, String> parameters;
	private final URL documentBase;
	private final Map<String, Object> reported = new HashMap<>();
	private final JFrame window = new JFrame();
	private WriteApplet applet;
	private boolean active;

	public AppletHost( Map<String, String> parameters, File pageDirectory ) throws MalformedURLException
	{
		this.parameters = parameters;
		// File.toURI ends a directory's URI with a slash, so relative URLs resolve inside the page
		// directory.
		this.documentBase = pageDirectory.toURI().toURL();
	}

	/**
	 * Creates the applet in the window (the page's applet element carries the same parameters),
	 * starts it and shows the window. Call on the event thread.
	 */
	public WriteApplet start()
	{
		// The element gets the same stub as the applet, so both see the same parameters and
		// document base.
		JApplet element = new JApplet();
		element.setStub( this );
		this.applet = new WriteApplet( element );
		this.applet.setStub( this );
		// Closing must go through close(), so the applet is stopped and destroyed before the frame
		// is disposed.
		this.window.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		this.window.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				close();
			}
		} );
		// The applet is in the window before init and start run, as it would be on a page.
		this.window.getContentPane().add( this.applet );
		this.window.setSize( 800, 600 );
		this.applet.init();
		this.applet.start();
		// Set only after start returns, so isActive answers false while init and start run.
		this.active = true;
		this.window.setVisible( true );
		return this.applet;
	}

	/** The page leaves: the applet is stopped and destroyed, and the window goes. */
	public void close()
	{
		// Cleared first, so isActive already answers false during stop and destroy. Requires start
		// to have run, since the applet is null before it.
		this.active = false;
		this.applet.stop();
		this.applet.destroy();
		this.window.dispose();
	}

	public JFrame getWindow()
	{
		return this.window;
	}

	/** The last value the applet reported for "title", "path", "linked" or "released". */
	public Object getReported( String property )
	{
		return this.reported.get( property );
	}

	public void appletChanged( JApplet source, String property, Object value )
	{
		// Every property is stored, null values included; only a non-null "title" changes the
		// window title.
		this.reported.put( property, value );
		if( "title".equals( property ) && value != null ) this.window.setTitle( value.toString() );
	}

	// AppletStub

	public boolean isActive()
	{
		return this.active;
	}

	public URL getDocumentBase()
	{
		return this.documentBase;
	}

	public URL getCodeBase()
	{
		// The code base is the page directory too.
		return this.documentBase;
	}

	public String getParameter( String name )
	{
		return this.parameters.get( name );
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize( int width, int height )
	{
		// Sizes the whole frame, so the applet's own area is smaller by the frame's decorations.
		this.window.setSize( width, height );
	}

	// AppletContext: one applet, no network, no streams

	public AudioClip getAudioClip( URL url )
	{
		return null;
	}

	public Image getImage( URL url )
	{
		return this.window.getToolkit().getImage( url );
	}

	public Applet getApplet( String name )
	{
		return null;
	}

	public Enumeration<Applet> getApplets()
	{
		// Lists only this host's applet; before start the single element is null.
		return Collections.enumeration( Collections.<Applet>singletonList( this.applet ) );
	}

	// Links, status text and streams are ignored: getStream always answers null, even after
	// setStream.
	public void showDocument( URL url )
	{
	}

	public void showDocument( URL url, String target )
	{
	}

	public void showStatus( String status )
	{
	}

	public void setStream( String key, InputStream stream )
	{
	}

	public InputStream getStream( String key )
	{
		return null;
	}

	public Iterator<String> getStreamKeys()
	{
		return Collections.emptyIterator();
	}

	/** {@code AppletHost [file]}; the system property {@code embedded-viewer} gives that parameter. */
	public static void main( String[] args )
	{
		// Everything runs on the event thread, which start requires.
		EventQueue.invokeLater( () -> {
			try {
				Map<String, String> params = new HashMap<>();
				// Defaults to "false", so the parameter is always present.
				params.put( "embedded-viewer", System.getProperty( "embedded-viewer", "false" ) );
				AppletHost host = new AppletHost( params, new File( "." ).getAbsoluteFile() );
				WriteApplet applet = host.start();
				if( args.length > 0 ) applet.openFileAsync( new File( args[0] ).getAbsolutePath() );
			}
			catch( MalformedURLException e ) {
				// Runnable cannot throw a checked exception, so the URL failure is rethrown
				// unchecked.
				throw new IllegalStateException( e );
			}
		} );
	}
}
