/*
 * Lays out the named parts of an editor panel with EditorLayout in a 400 x 300 panel and checks
 * each part's bounds. Scroll bars run along the bottom and right edges, rulers along the top and
 * left, the tab button sits in the corner where the rulers meet, and the text area fills the rest.
 * Hidden parts give up their space.
 */
package com.tf.write.editor.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class EditorLayoutTest {

	private static JPanel part(int width, int height){
		JPanel part = new JPanel();
		part.setPreferredSize(new Dimension(width, height));
		return part;
	}

	@Test
	void placesRulersScrollBarsAndTextAreaByName(){
		JPanel editor = new JPanel(new EditorLayout());
		// Only the preferred sizes of the rulers (20 tall, 30 wide), the scroll bars (15 thick)
		// and the button (25 square) show in the expected bounds; the text area takes whatever is
		// left.
		JPanel text = part(1, 1), hRuler = part(1, 20), vRuler = part(30, 1),
				hScroll = part(1, 15), vScroll = part(15, 1), tab = part(25, 25);
		editor.add(text, EditorLayout.textAreaName);
		editor.add(hRuler, EditorLayout.horizontalRulerName);
		editor.add(vRuler, EditorLayout.verticalRulerName);
		editor.add(hScroll, EditorLayout.horizontalScrollName);
		editor.add(vScroll, EditorLayout.verticalScrollName);
		editor.add(tab, EditorLayout.tabButtonName);
		editor.setSize(400, 300);
		editor.doLayout();

		assertEquals(new Rectangle(0, 285, 385, 15), hScroll.getBounds());
		assertEquals(new Rectangle(385, 0, 15, 285), vScroll.getBounds());
		assertEquals(new Rectangle(0, 0, 30, 20), tab.getBounds());
		// The ruler starts after the 30-wide vertical ruler and stops at the vertical scroll bar:
		// 400 - 15 - 30 = 355.
		assertEquals(new Rectangle(30, 0, 355, 20), hRuler.getBounds());
		assertEquals(new Rectangle(0, 20, 30, 265), vRuler.getBounds());
		// The text area's height is the space between the top ruler and the bottom scroll bar: 300
		// - 15 - 20 = 265.
		assertEquals(new Rectangle(30, 20, 355, 265), text.getBounds());
		assertEquals(hRuler, ((EditorLayout) editor.getLayout()).getComponent(EditorLayout.horizontalRulerName));

		// Hidden parts take no space: the text area grows into it.
		vRuler.setVisible(false);
		hScroll.setVisible(false);
		editor.doLayout();
		assertEquals(new Rectangle(0, 20, 385, 280), text.getBounds());
		// With the vertical ruler hidden, the corner is as wide as the button itself (25), so the
		// ruler starts at x 25.
		assertEquals(new Rectangle(25, 0, 360, 20), hRuler.getBounds());
	}
}
