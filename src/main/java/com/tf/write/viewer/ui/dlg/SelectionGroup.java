package com.tf.write.viewer.ui.dlg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of {@link TitledPanel} tiles of which one at a time is selected; listeners hear each
 * change of the selection.
 */
public class SelectionGroup
{
	private final List<TitledPanel> items;
	private final List<SelectionListener> listeners = new ArrayList<SelectionListener>();
	private int selected = -1;

	/**
	 * @param items the tiles, a <code>TitledPanel[]</code>
	 */
	public SelectionGroup(Object items)
	{
		// A fixed-size list backed by the given array; anything but a TitledPanel[] throws
		// ClassCastException.
		this.items = Arrays.asList((TitledPanel[]) items);
		for (TitledPanel p : this.items) {
			// Each tile keeps its group, so a click on it can call select.
			p.group = this;
		}
	}

	public void addSelectionListener(SelectionListener l)
	{
		listeners.add(l);
	}

	/** The tile at an index, or null when the index is out of range. */
	public Object getItem(int index)
	{
		return index < 0 || index >= items.size() ? null : items.get(index);
	}

	/** Index of the selected tile, -1 when none is. */
	public int getSelectedIndex()
	{
		return selected;
	}

	/** Selects the tile at an index (-1 for none) and tells the listeners if that changed it. */
	public void setSelectedIndex(int index)
	{
		// Selecting the current index again changes nothing and tells no listener.
		if (index == selected) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setSelected(i == index);
		}
		// An out-of-range index clears every tile and is stored as -1.
		selected = index < 0 || index >= items.size() ? -1 : index;
		// A copy, so a listener may add or remove listeners while being told.
		for (SelectionListener l : new ArrayList<SelectionListener>(listeners)) {
			l.selectionChanged();
		}
	}

	void select(TitledPanel p)
	{
		// A tile not in this group gives -1 and clears the selection.
		setSelectedIndex(items.indexOf(p));
	}
}
