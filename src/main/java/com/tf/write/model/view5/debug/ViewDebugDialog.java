/*
 * Opens a non-modal dialog with a view's layout tree above its document's element tree, both built
 * from the given edit context; only the layout half can rebuild, through its Refresh button.
 */
package com.tf.write.model.view5.debug;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import com.tf.write.model.EditContext;

/**
 * A window showing a view's layout tree above its document's element tree, for developers.
 */
public class ViewDebugDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	public ViewDebugDialog( JFrame owner, EditContext context )
	{
		super( owner, "View debug", false );
		JSplitPane split = new JSplitPane( JSplitPane.VERTICAL_SPLIT, new DebugPanel( context ), new JScrollPane( new ShapeTreeView( context ) ) );
		// Extra height on resize is split evenly between the two panes.
		split.setResizeWeight( 0.5 );
		getContentPane().add( split, BorderLayout.CENTER );
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		setSize( 640, 480 );
		setLocationRelativeTo( owner );
	}

	/** Shows the window. */
	@SuppressWarnings( "deprecation" )
	public void show()
	{
		super.show();
	}
}
