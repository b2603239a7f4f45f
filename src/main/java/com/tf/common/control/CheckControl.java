package com.tf.common.control;

/**
 * A control with a checked state, such as a toggle toolbar button or a check menu item.
 */
public interface CheckControl {

	boolean isSelected();

	/**
	 * CheckableMenuItem also has an Object overload that unchecks on non-Boolean values.
	 */
	void setSelected(boolean selected);
}
