package com.tf.write.viewer.ui.dlg;

/**
 * A row of preset tiles (e.g. column layouts) of which one at a time is selected, with one
 * listener that hears each change.
 */
public class PresetSelector extends SelectionGroup
{
	/**
	 * Null means no listener; setListener replaces any earlier one.
	 */
	private SelectionListener listener;

	/**
	 * @param presets the tiles, a <code>TitledPanel[]</code>
	 */
	public PresetSelector(Object presets)
	{
		super(presets);
		// One relay is registered on the group, so changing the listener adds no group listeners.
		addSelectionListener(() -> {
			if (listener != null) {
				listener.selectionChanged();
			}
		});
	}

	/** Sets the one listener (a {@link SelectionListener}, or null for none). */
	public void setListener(Object l)
	{
		// A non-null object that is not a SelectionListener throws ClassCastException.
		listener = (SelectionListener) l;
	}
}
