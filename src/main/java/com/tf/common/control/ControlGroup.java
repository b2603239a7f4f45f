package com.tf.common.control;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * A toolbar of action-bound controls. Push buttons are {@link ToolBarButton}s, toggle buttons
 * {@link CheckableMenuItem}s; both take label, icon, enabled and checked state from their action.
 */
public class ControlGroup extends JToolBar {

	private static final long serialVersionUID = 1L;

	/** Button type: push button. */
	public static final int PUSH = 1;

	/** Button type: toggle button. */
	public static final int TOGGLE = 2;

	public ControlGroup() {
		this(null);
	}

	public ControlGroup(String name) {
		super(name);
		// With rollover, button borders show only under the pointer.
		setRollover(true);
	}

	/**
	 * Adds a button bound to the action: a toggle for type {@link #TOGGLE}, a push button
	 * otherwise. The action's command (or name) becomes the button's command.
	 */
	public AbstractButton addButton(int type, Action action) {
		// Any type other than TOGGLE, including PUSH or an unknown value, gives a push button.
		AbstractButton button = (type == TOGGLE) ? new CheckableMenuItem(action) : new ToolBarButton(action);
		if (action != null) {
			// ACTION_COMMAND_KEY wins over NAME; with neither, the button keeps its default
			// command.
			Object command = action.getValue(Action.ACTION_COMMAND_KEY);
			if (command == null)
				command = action.getValue(Action.NAME);
			if (command != null)
				button.setActionCommand(command.toString());
		}
		add(button);
		return button;
	}

	/**
	 * Adds a colour chooser bound to the action, see {@link TFColorChooser}.
	 */
	public TFColorChooser addColorChooser(Action action, int flags, int columns) {
		TFColorChooser chooser = new TFColorChooser(action, flags, columns);
		add(chooser);
		return chooser;
	}

	/**
	 * Adds a component (e.g. a combo box) bound to the action and returns its companion button:
	 * the component's own arrow button when it has one, else a new button of the given type for
	 * the action, placed after it. The button follows the component's enabled state.
	 */
	public AbstractButton addComponent(JComponent component, int type, Action action) {
		add(component);
		AbstractButton companion = null;
		// Only direct children are searched, and the first button found wins, such as a combo
		// box's arrow button.
		for (Component child : component.getComponents()) {
			if (child instanceof AbstractButton) {
				companion = (AbstractButton) child;
				break;
			}
		}
		if (companion == null)
			companion = addButton(type, action);
		final AbstractButton button = companion;
		button.setEnabled(component.isEnabled());
		// The listener keeps the button in step with later enable changes, not only the state
		// right now.
		component.addPropertyChangeListener("enabled", e -> button.setEnabled(component.isEnabled()));
		return button;
	}
}
