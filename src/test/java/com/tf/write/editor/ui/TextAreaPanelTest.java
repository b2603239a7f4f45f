/*
 * Builds a text area panel over an edit context that holds 120 lines and checks that the scroll
 * bars passed to it track its viewport. The vertical bar's maximum is the view's preferred height,
 * and setting its value moves the view. A page-down action changes the value, and scrolling to the
 * caret brings the caret into the visible band.
 */
package com.tf.write.editor.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JScrollBar;

import org.junit.jupiter.api.Test;

import com.tf.write.PageScrollAction;
import com.tf.write.model.EditContext;

/**
 * The text area keeps its scroll bars and viewport in step; scroll actions move the view.
 */
class TextAreaPanelTest
{
	@Test
	void scrollBarsFollowTheViewAndScrollIt()
	{
		EditContext ctx = new EditContext();
		ctx.getDocument().insertText( 0, "Some text\n".repeat( 120 ), null );
		ctx.setViewMode( EditContext.VIEW_PRINT_LAYOUT );
		JScrollBar h = new JScrollBar( JScrollBar.HORIZONTAL );
		JScrollBar v = new JScrollBar( JScrollBar.VERTICAL );
		TextAreaPanel panel = new TextAreaPanel( h, v, ctx );
		panel.setSize( 400, 300 );
		panel.doLayout();
		panel.getViewport().doLayout();
		assertEquals( ctx.getPreferredSize().height, v.getMaximum() );
		assertEquals( 300, v.getVisibleAmount() );
		v.setValue( 500 );
		assertEquals( 500, panel.getViewport().getViewPosition().y );
		new PageScrollAction( "page-down", 1 ).actionPerformed( new ActionEvent( ctx, ActionEvent.ACTION_PERFORMED, "page-down" ) );
		// One page down from 500 lands on 780, a step of 280 pixels in this 300-pixel-high view.
		assertEquals( 780, v.getValue() );
		// The caret moved by keys is scrolled into sight.
		ctx.setCaretPosition( ctx.getDocument().getLength() - 1 );
		ctx.scrollToCaret();
		// Passes when the caret's top is no lower than the bottom of the 300-pixel visible band.
		assertTrue( v.getValue() + 300 >= ctx.modelToView( ctx.getCaretPosition() ).y );
	}
}
