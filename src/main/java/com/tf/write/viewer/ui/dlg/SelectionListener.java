package com.tf.write.viewer.ui.dlg;

import java.util.EventListener;

/**
 * Told when the selected item of a {@link SelectionGroup} changes.
 */
public interface SelectionListener extends EventListener
{
	/**
	 * Called after the new index is stored, so getSelectedIndex returns it.
	 */
	void selectionChanged();
}
