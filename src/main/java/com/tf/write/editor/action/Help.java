/*
 * Opens help entry 0 through AppManager or, when the system property write.developerMode is true,
 * opens a debug frame for the active document and prints its drawing shapes and image store to
 * standard output. The frame places a DebugPanel and a ShapeTreeView of the same model in a
 * vertical split, and closing it clears the panel's model before disposing the frame. dumpShape
 * walks group shapes recursively, so nested shapes print indented under their group.
 */
package com.tf.write.editor.action;

import com.tf.common.manager.AppManager;
import com.tf.drawing.BlipStore;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.Shape;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.model.DocumentModel;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.debug.DebugPanel;
import com.tf.write.model.view5.debug.ShapeTreeView;
import com.tf.write.model.view5.format.ShapeFormatter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventObject;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * This is help action
 *
 */
public class Help extends EditorAction
{
	public void actionPerformed( ActionEvent e )
	{
		int helpID = 0;
		// Boolean.getBoolean is true only when the system property exists and equals "true",
		// ignoring case; otherwise the normal help path runs.
		if( Boolean.getBoolean( "write.developerMode" ) ) {			
			showDebugWindow( e );
		}
		else {			
			AppManager.getInstance().show( (Component)getWindow( (EventObject)e ), helpID );
		}		
	}
	
	private void showDebugWindow( ActionEvent e )
	{
		// Checked again so that a direct call does nothing while the property is unset.
		if( !Boolean.getBoolean( "write.developerMode" ) ) {
		    return;
		}
		EditorWindow window = getWindow( (EventObject)e );
		if( window == null ) return;
		// Without an editor or a session there is no model to show, so no frame is created and
		// nothing is printed.
		if( window.getEditor() == null || window.getEditor().getSession() == null ) return;
		
	    final DocumentModel model = window.getEditor().getSession().getModel();
	    
	    {
		        final JFrame dbg = new JFrame( "debug" );
		        Container cp = dbg.getContentPane();
		        cp.setLayout( new BorderLayout() );
		        final DebugPanel debugPanel = new DebugPanel( model );
		        dbg.addWindowListener( new WindowAdapter(){
		            public void windowClosing( WindowEvent e )
		            {
		                debugPanel.setModel( null );
		                dbg.dispose();
		            }
		        } );
		        
		        ShapeTreeView shapeTree = new ShapeTreeView( model );
		        
		        JScrollPane shapeTreePane = new JScrollPane( shapeTree );
		        shapeTreePane.getHorizontalScrollBar().setUnitIncrement( 30 );
		        JSplitPane debugSplitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, debugPanel, shapeTreePane );
		        
		        cp.add( debugSplitPane );
		        dbg.setSize( 640, 480 );
		        dbg.setVisible( true );
		        // Set after the frame is shown; the value is in pixels, so the DebugPanel gets the
		        // top 100 pixels and the shape tree the rest.
		        debugSplitPane.setDividerLocation( 100 );
    
	        XMLDocument xmldoc = model.getDocument();
	        DrawingContainer drawing = xmldoc.getDrawing();
	        // Only drawing sections 0 and 1 are dumped; the header text labels them BODY and
	        // HDR/FTR.
	        for ( int i = 0; i < 2; i++ ) {
	            String sectionType = null;
	            if( i == 0 ) {
	                sectionType = "BODY ////////////////////////";
	            }
	            if( i == 1 ) {
	                sectionType = "HDR/FTR /////////////////////";
	            }
	            System.out.println( "////////////DrawingContainer : " + sectionType );
	            IShapeList shapes = drawing.getSection( i ).getShapes();
	            // Only top-level shapes are taken here; dumpShape descends into groups itself.
	            for ( int j = 0; j < shapes.size(); j++ ) {
	                dumpShape( "", shapes.get( j ) );
	            }
	        }
	        
	        BlipStore blipStore = drawing.getBlipStore();
	        System.out.println( "////////////BlipStore(images) : " + blipStore.getCount() );	        
	        System.out.println( blipStore.toString() );
	        System.out.println( "////////////BlipEnd///////////////////////////" );	        
		}
        
	}
	/**
	 * Prints one line per shape with its id and name, adding the type for non-group shapes; a
	 * group's children follow with three more spaces of indent, e.g. a group holding one shape
	 * prints at tab "" and its child at "   ".
	 */
	private static void dumpShape( String tab, Shape shape )
	{
	    if ( shape instanceof GroupShape ) {
	        System.out.println( tab + "Shape : " + ShapeFormatter.describe( shape ) + " )" + shape.getId() + " " + shape.getName() );
	        GroupShape gs = (GroupShape)shape;
	        int count = gs.getChildCount();
	        for ( int j = 0; j < count; j++ ) {
	            dumpShape( tab + "   ", gs.getChild( j ) );
	        }
	    }
	    else {
	        System.out.println( tab + "Shape : " + ShapeFormatter.describe( shape ) + " )" + shape.getId() + " " + shape.getName() +" type : "+ shape.getType());
	    }
	}
}
