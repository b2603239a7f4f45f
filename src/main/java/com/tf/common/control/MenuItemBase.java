package com.tf.common.control;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * A menu of a {@link MenuBarBase}; its label, icon and enabled state come from the bound action.
 */
public class MenuItemBase extends JMenu {

	private static final long serialVersionUID = 1L;

	public MenuItemBase() {
		super();
	}

	public MenuItemBase(String text) {
		super(text);
	}

	public MenuItemBase(Action action) {
		// JMenu takes text, icon, enabled state and tooltip from the action and follows its later
		// changes.
		super(action);
	}
}
