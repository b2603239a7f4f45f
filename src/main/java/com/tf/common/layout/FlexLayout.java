package com.tf.common.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link DockLayout} whose docked toolbars share a row (or column) while their preferred
 * lengths fit in the available space, wrapping to a new row when they do not.
 */
public class FlexLayout extends DockLayout {

	@Override
	protected List<List<Component>> rows(List<Component> side, boolean horizontal, int available) {
		List<List<Component>> rows = new ArrayList<List<Component>>();
		List<Component> row = null;
		int used = 0;
		for (Component c : side) {
			// Hidden components take no space and are left out of every row.
			if (!c.isVisible())
				continue;
			Dimension d = c.getPreferredSize();
			int len = horizontal ? d.width : d.height;
			// A new row starts for the first visible component and whenever the next one would
			// overflow. A component longer than the available space still goes in, alone on its
			// row.
			if (row == null || used + len > available) {
				row = new ArrayList<Component>();
				rows.add(row);
				used = 0;
			}
			row.add(c);
			used += len;
		}
		return rows;
	}
}
