package com.tf.write.model.view5.debug;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.tf.write.model.DocumentModel;
import com.tf.write.model.Element;

/**
 * Shows the element tree of a view's document for debugging: each element's tag, offsets and
 * attributes, runs with their text.
 */
public class ShapeTreeView extends JTree
{
	/**
	 * Only set because the superclass is serializable; the dialog is never written out by this
	 * code.
	 */
	private static final long serialVersionUID = 1L;

	public ShapeTreeView( DocumentModel model )
	{
		// With no model, the tree shows a single placeholder node instead of failing on the null.
		super( new DefaultTreeModel( model == null ? new DefaultMutableTreeNode( "no document" ) : build( model.getDocument().getRootElement() ) ) );
	}

	/** The tree of {@code e} and its descendants. */
	public static DefaultMutableTreeNode build( Element e )
	{
		// The label looks like "p [0,12) {attrs}": the offsets are half-open, so the end offset is
		// the first one outside the element.
		String label = e.getTagName() + " [" + e.getStartOffset() + "," + e.getEndOffset() + ") " + e.getAttributes();
		// Only leaves show their text, so each character appears once in the tree; newlines are
		// drawn as a pilcrow to keep the label on one line.
		if( e.getElementCount() == 0 ) label += " \"" + e.getDocument().getText( e.getStartOffset(), e.getEndOffset() - e.getStartOffset() ).replace( "\n", "\u00b6" ) + "\"";
		DefaultMutableTreeNode n = new DefaultMutableTreeNode( label );
		// Children are added in element order, one tree level for each element level.
		for( int i = 0; i < e.getElementCount(); i++ ) n.add( build( e.getElement( i ) ) );
		return n;
	}
}
