package com.tf.common.help;

import com.tf.common.control.ToolBarButton;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Creates the toolbar help button.
 */
public final class HelpButtonFactory {

	private HelpButtonFactory() {
	}

	/**
	 * Creates a "?" button for a help id. A click goes to the listener when one is given (an
	 * {@link ActionListener}), otherwise it opens the help id's target through {@link HelpAccess}.
	 */
	public static JButton createHelpButton(int helpId, Object listener) {
		ToolBarButton button = new ToolBarButton("?");
		button.setActionCommand("Help");
		// A given ActionListener replaces the default action. Any other object, null included, is
		// ignored and the button opens help directly.
		if (listener instanceof ActionListener)
			button.addActionListener((ActionListener) listener);
		else
			button.addActionListener(e -> HelpAccess.open(helpId));
		return button;
	}
}
