package com.tf.common.swing;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * An action with an int state: flag 1 = enabled, flag 2 = checked. Applying a state sets the
 * enabled property and {@link Action#SELECTED_KEY}, so bound toggle buttons and check items
 * follow it. It also carries an "active" property for controls that show the action as engaged.
 */
public class SwingAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	/** State flag: the action can be performed. */
	public static final int ENABLED = 1;

	/** State flag: the action's toggle is on. */
	public static final int CHECKED = 2;

	/**
	 * Starts enabled and unchecked, like AbstractAction's default enabled state.
	 */
	private int state = ENABLED;

	private boolean active = true;

	public SwingAction() {
		super();
	}

	public SwingAction(String name) {
		super(name);
	}

	public SwingAction(String name, Icon icon) {
		super(name, icon);
	}

	/**
	 * Returns the last state applied (flags {@link #ENABLED}, {@link #CHECKED}).
	 */
	public int getState() {
		return state;
	}

	/**
	 * Applies a computed state: enables or disables the action and, when flag 2 changes or the
	 * action already has a selected value, sets {@link Action#SELECTED_KEY}.
	 */
	public void setState(int state) {
		int old = this.state;
		this.state = state;
		setEnabled((state & ENABLED) != 0);
		boolean checked = (state & CHECKED) != 0;
		// SELECTED_KEY is written only once the action has been checked or already holds a
		// selected value. An action never checked keeps it null, so bound plain buttons and items
		// do not take on a selected state.
		if (checked || ((old & CHECKED) != 0) || getValue(SELECTED_KEY) != null)
			putValue(SELECTED_KEY, Boolean.valueOf(checked));
	}

	/**
	 * Returns whether flag 2 (checked) is set.
	 */
	public boolean isChecked() {
		return (state & CHECKED) != 0;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Keeps flag 1 in step when enabled is changed directly; for example, state 3 with
		// setEnabled(false) becomes 2.
		state = enabled ? (state | ENABLED) : (state & ~ENABLED);
		super.setEnabled(enabled);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the bound "active" property.
	 */
	public void setActive(boolean active) {
		boolean old = this.active;
		this.active = active;
		// Listeners hear nothing when the value does not change, as AbstractAction skips equal old
		// and new values.
		firePropertyChange("active", Boolean.valueOf(old), Boolean.valueOf(active));
	}

	/**
	 * Does nothing; subclasses perform the action.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
	}
}
