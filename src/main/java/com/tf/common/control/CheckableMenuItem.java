package com.tf.common.control;

import java.awt.event.HierarchyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.MenuItemUI;

/**
 * A checkable item: a check menu item when placed in a popup menu (tick, highlight, keyboard
 * navigation), and a toggle button anywhere else, as in a {@link ControlGroup}. Bound to an
 * action, its checked state follows the action's {@link Action#SELECTED_KEY} and its enabled
 * state the action's.
 */
public class CheckableMenuItem extends JCheckBoxMenuItem implements CheckControl {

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
		// Set after init, through the overridden setAction, so a missing SELECTED_KEY is filled in
		// and the toolbar look applies.
		setAction(action);
	}

	/** Takes the look of the place the item is put in as it is put there. */
	private void init() {
		addHierarchyListener(e -> {
			// Only a parent change where the installed UI kind does not match the new place
			// reinstalls the UI; moves within menus or within toolbars keep it.
			if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0 && getParent() != null
					&& isInMenu() != (getUI() instanceof MenuItemUI))
				updateUI();
		});
	}

	/**
	 * Binds the item to the action, which from now on holds the checked state (unchecked when it
	 * had none), so that every item of the action, in a toolbar or a menu, shows the same.
	 */
	@Override
	public void setAction(Action action) {
		// Filling in FALSE gives the action a defined checked state that every item bound to it
		// starts from and shares.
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

	/** The check menu item's UI in a popup menu, the toggle button's elsewhere. */
	@Override
	public String getUIClassID() {
		// UIManager.getUI asks for this id, so the UI class installed follows the current parent.
		return isInMenu() ? super.getUIClassID() : "ToggleButtonUI";
	}

	@Override
	public void updateUI() {
		if (isInMenu()) {
			// A null margin lets the menu UI install its default in place of the toolbar one.
			setMargin(null);
			super.updateUI();
			setHideActionText(false);
			setHorizontalAlignment(LEADING);
			if (getAction() != null)
				setToolTipText((String) getAction().getValue(Action.SHORT_DESCRIPTION));
		} else {
			// super.updateUI expects a MenuItemUI, so the toggle button UI is set directly.
			setUI((ButtonUI) UIManager.getUI(this));
			ToolBarButton.applyToolBarSettings(this);
			ToolBarButton.applyToolBarLook(this, getAction());
			// installProperty leaves the value alone if client code already set it explicitly.
			LookAndFeel.installProperty(this, "borderPainted", Boolean.TRUE);
			setHorizontalAlignment(CENTER);
		}
	}
}
