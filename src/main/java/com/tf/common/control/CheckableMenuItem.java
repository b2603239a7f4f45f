package com.tf.common.control;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;

/**
 * A checkable item: a toggle button in a {@link ControlGroup}, or a check entry when placed in a
 * popup menu (left aligned, closing the menu when chosen). Bound to an action, its checked state
 * follows the action's {@link Action#SELECTED_KEY} and its enabled state the action's.
 */
public class CheckableMenuItem extends JToggleButton implements CheckControl {

	private static final long serialVersionUID = 1L;

	public CheckableMenuItem() {
		super();
		init();
	}

	public CheckableMenuItem(String text) {
		super(text);
		init();
	}

	public CheckableMenuItem(Icon icon) {
		super(icon);
		init();
	}

	public CheckableMenuItem(Action action) {
		super();
		init();
		setAction(action);
	}

	private void init() {
		ToolBarButton.applyToolBarSettings(this);
	}

	/**
	 * Binds the item to the action, which from now on holds the checked state (unchecked when it
	 * had none), so that every item of the action, in a toolbar or a menu, shows the same.
	 */
	@Override
	public void setAction(Action action) {
		if (action != null && action.getValue(Action.SELECTED_KEY) == null)
			action.putValue(Action.SELECTED_KEY, Boolean.FALSE);
		super.setAction(action);
		if (!isInMenu())
			ToolBarButton.applyToolBarLook(this, action);
	}

	/**
	 * Sets the checked state from a Boolean; any other value unchecks.
	 */
	public void setSelected(Object selected) {
		setSelected(Boolean.TRUE.equals(selected));
	}

	/** Returns whether this item sits in a popup menu. */
	public boolean isInMenu() {
		return getParent() instanceof JPopupMenu;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (isInMenu()) {
			setHideActionText(false);
			setHorizontalAlignment(SwingConstants.LEADING);
			setBorderPainted(false);
		}
	}

	@Override
	protected void fireActionPerformed(ActionEvent event) {
		super.fireActionPerformed(event);
		if (isInMenu())
			MenuSelectionManager.defaultManager().clearSelectedPath();
	}
}
