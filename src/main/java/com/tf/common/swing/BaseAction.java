package com.tf.common.swing;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Root of the application's actions: a named {@link AbstractAction} whose enabled state and
 * values drive every button and menu item bound to it.
 */
public abstract class BaseAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected BaseAction() {
		super();
	}

	protected BaseAction(String name) {
		super(name);
	}

	protected BaseAction(String name, Icon icon) {
		super(name, icon);
	}

	/**
	 * Returns the value of {@link #ACTION_COMMAND_KEY}, or the name when no command is set.
	 */
	public String getActionCommand() {
		Object command = getValue(ACTION_COMMAND_KEY);
		// A command of any type is turned into text. Without a command the name is used, which is
		// null when none was given.
		return (command != null) ? command.toString() : (String) getValue(NAME);
	}
}
