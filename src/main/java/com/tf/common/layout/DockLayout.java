package com.tf.common.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

/**
 * Docking layout for a window's content: any number of components may be docked at "North",
 * "South", "West" and "East" (toolbars, side panels); each docked component gets its own row
 * (or column), the first docked one nearest to the edge. The "Center" component (the document)
 * takes the remaining space. Hidden components take no space.
 */
public class DockLayout implements LayoutManager2 {

	public static final String NORTH = "North";

	public static final String SOUTH = "South";

	public static final String EAST = "East";

	public static final String WEST = "West";

	public static final String CENTER = "Center";

	private final List<Component> north = new ArrayList<Component>();

	private final List<Component> south = new ArrayList<Component>();

	private final List<Component> east = new ArrayList<Component>();

	private final List<Component> west = new ArrayList<Component>();

	private Component center;

	public void addLayoutComponent(Component comp, Object constraints) {
		// Null constraints dock at the centre, as with BorderLayout.
		String where = (constraints == null) ? CENTER : constraints.toString();
		// Removed first, so adding a component again moves it instead of docking it twice.
		removeLayoutComponent(comp);
		// A new Center replaces the previous one, which stays in the container but is no longer
		// placed.
		if (NORTH.equals(where))
			north.add(comp);
		else if (SOUTH.equals(where))
			south.add(comp);
		else if (EAST.equals(where))
			east.add(comp);
		else if (WEST.equals(where))
			west.add(comp);
		else if (CENTER.equals(where))
			center = comp;
		else
			throw new IllegalArgumentException("unknown dock position: " + where);
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp) {
		north.remove(comp);
		south.remove(comp);
		east.remove(comp);
		west.remove(comp);
		if (center == comp)
			center = null;
	}

	/**
	 * Splits the visible components docked on one side into rows (north/south) or columns
	 * (east/west), nearest to the edge first. This layout gives every component its own row.
	 */
	protected List<List<Component>> rows(List<Component> side, boolean horizontal, int available) {
		// Overridable: a subclass may group several components per row, and placeRow and the size
		// code handle rows of many.
		List<List<Component>> rows = new ArrayList<List<Component>>();
		for (Component c : side) {
			if (c.isVisible()) {
				List<Component> row = new ArrayList<Component>(1);
				row.add(c);
				rows.add(row);
			}
		}
		return rows;
	}

	/** Thickness of a row: the largest preferred height (or width for columns). */
	private static int thickness(List<Component> row, boolean horizontal) {
		int t = 0;
		for (Component c : row) {
			Dimension d = c.getPreferredSize();
			t = Math.max(t, horizontal ? d.height : d.width);
		}
		return t;
	}

	/** Length of a row: the sum of preferred widths (or heights for columns). */
	private static int length(List<Component> row, boolean horizontal) {
		int l = 0;
		for (Component c : row) {
			Dimension d = c.getPreferredSize();
			l += horizontal ? d.width : d.height;
		}
		return l;
	}

	public Dimension preferredLayoutSize(Container parent) {
		// The tree lock is held so the component tree does not change while it is measured.
		synchronized (parent.getTreeLock()) {
			int width = 0;
			int height = 0;
			int sidesWidth = 0;
			int middleHeight = 0;
			// Side columns add up their widths. Their heights only compete with the centre's for
			// the middle band.
			for (List<Component> row : rows(west, false, Integer.MAX_VALUE)) {
				sidesWidth += thickness(row, false);
				middleHeight = Math.max(middleHeight, length(row, false));
			}
			for (List<Component> row : rows(east, false, Integer.MAX_VALUE)) {
				sidesWidth += thickness(row, false);
				middleHeight = Math.max(middleHeight, length(row, false));
			}
			int middleWidth = sidesWidth;
			if (center != null && center.isVisible()) {
				Dimension d = center.getPreferredSize();
				middleWidth += d.width;
				middleHeight = Math.max(middleHeight, d.height);
			}
			width = middleWidth;
			height = middleHeight;
			// North and south rows stack on top: each adds its height, and the widest sets the
			// width. For example, bars 30 and 20 high over a 400x300 middle give 400x350.
			for (List<Component> side : List.of(north, south)) {
				for (List<Component> row : rows(side, true, Integer.MAX_VALUE)) {
					height += thickness(row, true);
					width = Math.max(width, length(row, true));
				}
			}
			Insets in = parent.getInsets();
			return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		// Only the insets, so the container may shrink to nothing inside them.
		Insets in = parent.getInsets();
		return new Dimension(in.left + in.right, in.top + in.bottom);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int top = in.top;
			int bottom = parent.getHeight() - in.bottom;
			int left = in.left;
			int right = parent.getWidth() - in.right;
			int width = right - left;

			// North and south take the full width first. West and east get only the height left
			// between them.
			for (List<Component> row : rows(north, true, width)) {
				int t = thickness(row, true);
				placeRow(row, true, left, top, width, t);
				top += t;
			}
			for (List<Component> row : rows(south, true, width)) {
				int t = thickness(row, true);
				// South rows are placed upward from the bottom, the first docked nearest the edge.
				bottom -= t;
				placeRow(row, true, left, bottom, width, t);
			}
			// Clamped at 0 when the north and south rows overflow a short container.
			int height = Math.max(0, bottom - top);
			for (List<Component> column : rows(west, false, height)) {
				int t = thickness(column, false);
				placeRow(column, false, left, top, height, t);
				left += t;
			}
			for (List<Component> column : rows(east, false, height)) {
				int t = thickness(column, false);
				right -= t;
				placeRow(column, false, right, top, height, t);
			}
			if (center != null)
				center.setBounds(left, top, Math.max(0, right - left), height);
		}
	}

	/**
	 * Places one row: its components side by side at their preferred lengths, the last one
	 * stretched to the end of the row.
	 */
	private static void placeRow(List<Component> row, boolean horizontal, int x, int y, int span, int thickness) {
		int pos = 0;
		for (int i = 0; i < row.size(); i++) {
			Component c = row.get(i);
			Dimension d = c.getPreferredSize();
			// The last component fills the rest of the span, and earlier ones keep their preferred
			// length. For example, span 500 with 120 and 80 wide gives 120 and 380.
			int len = (i == row.size() - 1) ? Math.max(0, span - pos) : (horizontal ? d.width : d.height);
			if (horizontal)
				c.setBounds(x + pos, y, len, thickness);
			else
				c.setBounds(x, y + pos, thickness, len);
			pos += len;
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Nothing is cached: sizes are read from the components on every call.
	 */
	public void invalidateLayout(Container target) {
	}
}
