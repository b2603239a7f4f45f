package com.tf.write.model.view5.debug;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.tf.write.model.DocumentModel;
import com.tf.write.model.EditContext;
import com.tf.write.model.PageLayout;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.LineBox;
import com.tf.write.model.view5.PageView;

/**
 * Shows the layout tree of a view for debugging: its pages (number, size, first offset), their
 * lines (story, offsets, place and size in twips, text) and the lines' fragments. "Refresh"
 * builds it again from the current layout.
 */
public class DebugPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Indexed by a line's story, so stories must stay in 0..3 or building the tree throws.
	 */
	private static final String[] STORIES = { "body", "header", "footer", "note" };

	private final JTree tree = new JTree( new DefaultMutableTreeNode( "no layout" ) );
	private DocumentModel model;

	public DebugPanel( DocumentModel model )
	{
		super( new BorderLayout() );
		add( new JScrollPane( this.tree ), BorderLayout.CENTER );
		JButton refresh = new JButton( "Refresh" );
		refresh.addActionListener( e -> refresh() );
		add( refresh, BorderLayout.SOUTH );
		setModel( model );
	}

	/** Shows the layout of {@code model} (an edit view or a page layout; null clears). */
	public void setModel( Object model )
	{
		// Only a DocumentModel is kept for refresh(); a PageLayout is drawn directly rather than
		// derived from a model.
		this.model = model instanceof DocumentModel ? (DocumentModel)model : null;
		this.tree.setModel( new DefaultTreeModel( model instanceof PageLayout ? build( (PageLayout)model ) : build( layoutOf( this.model ) ) ) );
	}

	public JTree getTree()
	{
		return this.tree;
	}

	public void refresh()
	{
		setModel( this.model );
	}

	private static PageLayout layoutOf( DocumentModel m )
	{
		// An edit context shows its live layout; any other model gets a new PageLayout of its
		// document on each call.
		if( m instanceof EditContext ) return ( (EditContext)m ).getPageLayout();
		return m == null ? null : new PageLayout( m.getDocument() );
	}

	/** The tree of {@code layout}'s pages, lines and fragments. */
	public static DefaultMutableTreeNode build( PageLayout layout )
	{
		if( layout == null ) return new DefaultMutableTreeNode( "no layout" );
		XMLDocument doc = layout.getDocument();
		// The zoom ratio is shown as a rounded percent, e.g. 1.25 gives 125%.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode( "layout: " + layout.getPageCount() + " pages, view " + layout.getViewMode() + ", zoom " + Math.round( layout.getZoomRatio() * 100 ) + "%" );
		for( PageView p : layout.getPages() ) {
			DefaultMutableTreeNode page = new DefaultMutableTreeNode( "page " + p.getPageNumber() + " (" + p.getPageWidth() + "x" + p.getPageHeight() + ") from " + p.getStartOffset() );
			root.add( page );
			for( LineBox l : p.getLines() ) {
				// Offsets are half-open, so the length is end minus start; newlines and tabs
				// become visible marks to keep each node on one row.
				String text = doc.getText( l.start, l.end - l.start ).replace( "\n", "\u00b6" ).replace( "\t", "\u2192" );
				DefaultMutableTreeNode line = new DefaultMutableTreeNode( STORIES[l.story] + " line [" + l.start + "," + l.end + ") at " + l.x + "," + l.y + " " + l.width + "x" + l.height + " \"" + text + "\"" );
				page.add( line );
				for( LineBox.Fragment f : l.fragments ) line.add( new DefaultMutableTreeNode( "fragment " + f.kind + " [" + f.start + "," + f.end + ")" + ( f.font != null ? " " + f.font.getName() + " " + f.font.getSize2D() : "" ) ) );
			}
		}
		return root;
	}
}
