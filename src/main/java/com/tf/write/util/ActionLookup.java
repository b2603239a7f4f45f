package com.tf.write.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;

/**
 * Finds the control of an action in a toolbar or menu: the component whose action command (or,
 * failing that, name) is the action's name, searched depth first from the given component.
 */
public class ActionLookup {

	private ActionLookup() {
	}

	private static String commandOf(Component c) {
		// A button with no action command set reports its text, so it can also match by label.
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getActionCommand();
		if (c instanceof JComboBox)
			return ((JComboBox<?>) c).getActionCommand();
		return null;
	}

	/**
	 * @param root
	 *            a toolbar, menu or other component (anything else finds nothing)
	 * @param name
	 *            an action name
	 * @return the first component within root, root included, bound to that action, or null
	 */
	public static Component find(Object root, String name) {
		if (!(root instanceof Component) || name == null)
			return null;
		Component c = (Component) root;
		// The root is tested before its children, so a matching container wins over its contents.
		if (name.equals(commandOf(c)) || name.equals(c.getName()))
			return c;
		// A menu's items live in its popup, not among its components, so menus are searched
		// through getMenuComponents.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		// Depth first; the first match in child order is returned.
		for (Component child : children) {
			Component found = find(child, name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Same as {@link #find(Object, String)}. */
	public static Component findComponent(Object root, String name) {
		return find(root, name);
	}

	/** Same as {@link #find(Object, String)}. */
	public static Component findControl(Object root, String name) {
		return find(root, name);
	}

	/** Same as {@link #find(Object, String)}. */
	public static Component findItem(Object root, String name) {
		return find(root, name);
	}
}
