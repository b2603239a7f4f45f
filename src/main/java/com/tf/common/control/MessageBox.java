package com.tf.common.control;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Modal message and question boxes. Option and message types are those of {@link JOptionPane}
 * (e.g. option 1 = yes/no/cancel, message 2 = warning); answers are its option indexes, -1 when
 * the box is closed.
 */
public final class MessageBox {

	private MessageBox() {
	}

	/**
	 * Asks a question and returns the chosen option (0 yes, 1 no, 2 cancel, -1 closed).
	 */
	public static int show(Component owner, String message, Object title, int optionType, int messageType) {
		// String.valueOf turns a null title into the text null.
		return JOptionPane.showConfirmDialog(owner, message, String.valueOf(title), optionType, messageType);
	}

	/**
	 * Shows a message with an OK button.
	 */
	public static void showMessage(Component owner, String message, String title, int messageType) {
		JOptionPane.showMessageDialog(owner, message, title, messageType);
	}

	/**
	 * Shows a box with custom options and returns the index of the chosen one, -1 when closed.
	 */
	public static int showOptionDialog(Object owner, String message, String title, int optionType,
			int messageType, Object icon, Object[] options, Object initial) {
		// A non-Component owner becomes null, and the box then uses a default frame. A non-Icon
		// icon becomes null, which gives the message type's default icon.
		return JOptionPane.showOptionDialog((owner instanceof Component) ? (Component) owner : null, message,
				title, optionType, messageType, (icon instanceof Icon) ? (Icon) icon : null, options, initial);
	}
}
