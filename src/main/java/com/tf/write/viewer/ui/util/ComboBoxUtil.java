package com.tf.write.viewer.ui.util;

import com.tf.write.viewer.ui.control.StatusBar;

import java.util.Collection;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Changes combo boxes from code while marking them as "adjusting", so their actions can tell
 * such changes ({@link #isAdjusting}) from the user's.
 */
public final class ComboBoxUtil {

	/** Client property set while code changes the box. */
	static final String ADJUSTING = "ComboBoxUtil.adjusting";

	private ComboBoxUtil() {
	}

	/** Returns whether code is changing the box right now. */
	public static boolean isAdjusting(JComboBox box) {
		// An absent property (null) counts as not adjusting.
		return Boolean.TRUE.equals(box.getClientProperty(ADJUSTING));
	}

	/** Same as {@link #isAdjusting(JComboBox)}. */
	public static boolean isUpdating(JComboBox box) {
		return isAdjusting(box);
	}

	private static void adjust(JComboBox box, Runnable change) {
		// The previous value is put back rather than cleared, so nested changes keep the box
		// adjusting until the outermost ends. The finally block restores it even when the change
		// throws.
		Object old = box.getClientProperty(ADJUSTING);
		box.putClientProperty(ADJUSTING, Boolean.TRUE);
		try {
			change.run();
		} finally {
			box.putClientProperty(ADJUSTING, old);
		}
	}

	/** Selects the item at an index; -1 clears the selection. */
	public static void selectIndex(JComboBox box, int index) {
		if (box == null)
			return;
		// An index at or past the item count clears the selection instead of selecting.
		adjust(box, () -> box.setSelectedIndex(index < box.getItemCount() ? index : -1));
	}

	public static void select(JComboBox box, int index) {
		selectIndex(box, index);
	}

	/**
	 * Selects the item equal to the text; an editable box shows the text even when no item
	 * matches, other boxes clear their selection.
	 */
	public static void selectItem(JComboBox box, String item) {
		if (box == null)
			return;
		adjust(box, () -> {
			int index = -1;
			for (int i = 0; i < box.getItemCount(); i++) {
				Object o = box.getItemAt(i);
				// Items are matched by toString and the first match wins. Null items never match.
				if (o != null && o.toString().equals(item)) {
					index = i;
					break;
				}
			}
			if (index >= 0)
				box.setSelectedIndex(index);
			else if (box.isEditable())
				box.setSelectedItem(item);
			else
				box.setSelectedIndex(-1);
		});
	}

	public static void select(JComboBox box, String item) {
		selectItem(box, item);
	}

	/** Shows a text in the box's editor without changing the items. */
	public static void setComboText(JComboBox box, String text) {
		if (box == null)
			return;
		adjust(box, () -> {
			ComboBoxEditor editor = box.getEditor();
			if (box.isEditable() && editor != null)
				editor.setItem(text);
			// The model's selection is set in a non-editable box too.
			box.getModel().setSelectedItem(text);
		});
	}

	public static void setText(JComboBox box, String text) {
		setComboText(box, text);
	}

	/**
	 * Replaces the items by those of an array or collection, keeping the shown text when it is
	 * still an item.
	 */
	public static void setItems(JComboBox box, Object items) {
		if (box == null)
			return;
		// Anything other than an array or a Collection, null included, leaves the box empty.
		Object[] array = (items instanceof Object[]) ? (Object[]) items
				: (items instanceof Collection) ? ((Collection<?>) items).toArray() : new Object[0];
		adjust(box, () -> {
			// Read before setModel, which changes what getSelectedItem returns.
			Object selected = box.getSelectedItem();
			DefaultComboBoxModel model = new DefaultComboBoxModel(array);
			box.setModel(model);
			model.setSelectedItem(selected);
		});
	}

	/** Shows a value as the status bar's message. */
	public static void showValue(StatusBar statusBar, String value) {
		if (statusBar != null)
			statusBar.setMessage(value);
	}
}
