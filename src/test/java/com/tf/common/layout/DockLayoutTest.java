/*
 * Checks where DockLayout and FlexLayout place children. Docked bars stack along their edge in the
 * order added, at their preferred thickness and the full width, and invisible children take no
 * space. East children fill the height left between the North and South bars, and Center gets the
 * rest. FlexLayout instead packs North bars side by side while they fit the width, wrapping the
 * rest into new rows.
 */
package com.tf.common.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class DockLayoutTest {

	/**
	 * A bare lightweight component with a fixed preferred size; only its bounds are read.
	 */
	private static Component box(int w, int h) {
		Component c = new Component() {
			private static final long serialVersionUID = 1L;
		};
		c.setPreferredSize(new Dimension(w, h));
		return c;
	}

	@Test
	void placesDockedChildrenAndCentre() {
		Container parent = new Container();
		parent.setLayout(new DockLayout());
		Component bar1 = box(100, 20);
		Component bar2 = box(100, 25);
		Component hidden = box(100, 30);
		Component bottom = box(100, 10);
		Component side = box(50, 10);
		Component center = box(10, 10);
		parent.add(bar1, "North");
		parent.add(hidden, "North");
		parent.add(bar2, "North");
		parent.add(bottom, "South");
		parent.add(side, "East");
		parent.add(center, "Center");
		// Hidden after being added, so the layout must skip it: bar2 starts at y 20, not 50.
		hidden.setVisible(false);
		parent.setSize(400, 300);
		parent.doLayout();

		assertEquals(new Rectangle(0, 0, 400, 20), bar1.getBounds());
		assertEquals(new Rectangle(0, 20, 400, 25), bar2.getBounds());
		assertEquals(new Rectangle(0, 290, 400, 10), bottom.getBounds());
		// The side bar starts below the North bars at 20 + 25 = 45 and is 300 - 45 - 10 = 245
		// tall; 50 wide at the right edge gives x 350, and the centre keeps the other 350.
		assertEquals(new Rectangle(350, 45, 50, 245), side.getBounds());
		assertEquals(new Rectangle(0, 45, 350, 245), center.getBounds());
		// The width is the widest bar, 100; the height adds the bars' 20 + 25 + 10 and 10 for the
		// middle row.
		assertEquals(new Dimension(100, 20 + 25 + 10 + 10), parent.getPreferredSize());
	}

	@Test
	void flexLayoutSharesRowsWhileBarsFit() {
		Container parent = new Container();
		parent.setLayout(new FlexLayout());
		Component a = box(150, 20);
		Component b = box(150, 24);
		Component c = box(150, 20);
		Component center = box(10, 10);
		parent.add(a, "North");
		parent.add(b, "North");
		parent.add(c, "North");
		parent.add(center, "Center");
		parent.setSize(320, 200);
		parent.doLayout();

		// In 320 pixels a and b (150 each) share a row as tall as the taller, 24, and b stretches
		// to the end, 170 wide; c would need 450 and wraps to y 24, leaving the centre 200 - 44 =
		// 156.
		assertEquals(new Rectangle(0, 0, 150, 24), a.getBounds());
		assertEquals(new Rectangle(150, 0, 170, 24), b.getBounds());
		assertEquals(new Rectangle(0, 24, 320, 20), c.getBounds());
		assertEquals(new Rectangle(0, 44, 320, 156), center.getBounds());
	}
}
