package com.tf.common.control;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo-box model whose items are loaded on first use by {@link #loadItems()}, which subclasses
 * override to fill {@link #items} and set {@link #initialized}.
 */
public abstract class ItemListModel extends AbstractListModel implements ComboBoxModel {

	private static final long serialVersionUID = 1L;

	/** The loaded items; null until {@link #loadItems()} ran. */
	protected List items;

	/** Whether {@link #items} has been loaded. */
	protected boolean initialized;

	private Object selected;

	protected ItemListModel() {
	}

	/**
	 * Loads the items; this default leaves the list empty.
	 */
	protected void loadItems() {
		items = new ArrayList();
		initialized = true;
	}

	private void ensureLoaded() {
		// Reloads if either flag is unset, so loadItems must set both items and initialized, or it
		// runs on every access.
		if (!initialized || items == null)
			loadItems();
	}

	public int getSize() {
		ensureLoaded();
		return items.size();
	}

	public Object getElementAt(int index) {
		ensureLoaded();
		// An index out of range gives null instead of an exception.
		return (index >= 0 && index < items.size()) ? items.get(index) : null;
	}

	/**
	 * Returns whether an item equal to the value is in the list.
	 */
	public boolean contains(Object value) {
		ensureLoaded();
		return items.contains(value);
	}

	public Object getSelectedItem() {
		// The selection need not be one of the items, so an editable combo box can hold typed
		// text.
		return selected;
	}

	public void setSelectedItem(Object item) {
		if (selected == null ? item != null : !selected.equals(item)) {
			selected = item;
			// The range -1,-1 is how a combo box model signals a selection change; equal values
			// fire nothing.
			fireContentsChanged(this, -1, -1);
		}
	}
}
