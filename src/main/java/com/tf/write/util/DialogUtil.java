package com.tf.write.util;

import com.tf.common.manager.ProductInfo;
import com.tf.write.resource.StringResources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Message boxes with texts from the string resources. A message text may hold the parameters
 * {0}, {1}... which are filled in from the given arguments; the box's title is the product name.
 */
public class DialogUtil {

	private DialogUtil() {
	}

	/**
	 * @param key
	 *            a message key
	 * @param args
	 *            the values of {0}, {1}..., or null
	 * @return the message with its parameters filled in
	 */
	public static String getMessage(String key, Object[] args) {
		// Throws MissingResourceException for an unknown key before any box is shown.
		String text = StringResources.getString(key);
		// Plain text replacement, not MessageFormat: apostrophes need no escaping and unfilled
		// placeholders stay in the text.
		if (args != null)
			for (int i = 0; i < args.length; i++)
				text = text.replace("{" + i + "}", String.valueOf(args[i]));
		return text;
	}

	private static String title() {
		return ProductInfo.PRODUCT_NAME;
	}

	/**
	 * Shows a text in an error box.
	 *
	 * @param owner
	 *            the component the box belongs to, or null
	 * @param message
	 *            the text
	 */
	public static void showError(Component owner, String message) {
		JOptionPane.showMessageDialog(owner, message, title(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows a text in an information box.
	 *
	 * @param owner
	 *            the component the box belongs to, or null
	 * @param message
	 *            the text
	 */
	public static void showMessage(Component owner, String message) {
		// Shows the text as given; the overloads taking a message type look their text up by key.
		JOptionPane.showMessageDialog(owner, message, title(), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows a message by key.
	 *
	 * @param owner
	 *            the component the box belongs to, or null
	 * @param key
	 *            the message key
	 * @param type
	 *            the {@link JOptionPane} message type
	 */
	public static void showMessage(Component owner, String key, int type) {
		showMessage(owner, key, null, type);
	}

	/**
	 * Shows a message by key with its parameters filled in.
	 *
	 * @param owner
	 *            the component the box belongs to, or null
	 * @param key
	 *            the message key
	 * @param args
	 *            the values of {0}, {1}...
	 * @param type
	 *            the {@link JOptionPane} message type
	 */
	public static void showMessage(Component owner, String key, Object[] args, int type) {
		JOptionPane.showMessageDialog(owner, getMessage(key, args), title(), type);
	}

	/** Same as {@link #showMessage(Component, String, Object[], int)}. */
	public static void showResourceMessage(Component owner, String key, Object[] args, int type) {
		showMessage(owner, key, args, type);
	}

	/**
	 * Asks a question by key.
	 *
	 * @param owner
	 *            the component the box belongs to, or null
	 * @param key
	 *            the message key
	 * @param optionType
	 *            the {@link JOptionPane} option type (0 yes/no)
	 * @return the answer, 0 for yes or OK
	 */
	public static int showConfirm(Component owner, String key, int optionType) {
		// Closing the box without answering returns JOptionPane.CLOSED_OPTION (-1).
		return JOptionPane.showConfirmDialog(owner, getMessage(key, null), title(), optionType, JOptionPane.QUESTION_MESSAGE);
	}
}
