package com.tf.write.viewer.ui.control;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Picture toggle button for dialogs (e.g. a choice among layouts); one button of a group stays
 * selected.
 */
public class WImageButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public WImageButton() {
		super();
		// The tight 2-pixel margin keeps the picture close to the border.
		setMargin(new Insets(2, 2, 2, 2));
		setFocusPainted(false);
	}

	public WImageButton(Icon icon) {
		// Chaining to this() gives icon buttons the same margin and focus painting.
		this();
		setIcon(icon);
	}
}
