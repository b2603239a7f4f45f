/*
 * Builds a DebugPanel on an EditContext holding two paragraphs and checks its layout tree: one
 * root child per page, one page child per paragraph, and an empty tree after a null model.
 * ShapeTreeView on the same context must give a non-empty element tree.
 */
package com.tf.write.model.view5.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

import com.tf.write.model.EditContext;

/**
 * The debug views show the layout and element trees of the view they are given.
 */
class DebugViewsTest
{
	@Test
	void showTheLayoutTreeOfTheView()
	{
		EditContext ctx = new EditContext();
		ctx.getDocument().insertText( 0, "One\nTwo", null );
		DebugPanel panel = new DebugPanel( ctx );
		TreeNode root = (TreeNode)panel.getTree().getModel().getRoot();
		assertEquals( ctx.getPageLayout().getPageCount(), root.getChildCount() );
		TreeNode page = root.getChildAt( 0 );
		assertEquals( 2, page.getChildCount() );
		// A node's text shows its paragraph in quotes, with a pilcrow for the paragraph end; the
		// second argument is the failure message.
		assertTrue( page.getChildAt( 1 ).toString().contains( "\"Two\u00b6\"" ), page.getChildAt( 1 ).toString() );
		panel.setModel( null );
		assertEquals( 0, ( (TreeNode)panel.getTree().getModel().getRoot() ).getChildCount() );
		TreeNode elements = (TreeNode)new ShapeTreeView( ctx ).getModel().getRoot();
		assertTrue( elements.getChildCount() > 0 );
	}
}
