package com.tf.common.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The string resources a dialog or panel template reads its labels from: a thin wrapper over a
 * resource bundle that answers the key itself when a label key is missing, so a template label
 * written as plain text shows as it is.
 */
public class DialogResource {

	private final ResourceBundle bundle;

	/**
	 * A resource without a bundle; every key answers itself.
	 */
	public DialogResource() {
		this(null);
	}

	/**
	 * @param bundle
	 *            the bundle the labels come from, or null
	 */
	public DialogResource(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * @param key
	 *            a label key
	 * @return the text of the key, or the key itself when the bundle has no such entry
	 */
	public String getString(String key) {
		// A null key gives null, and a null bundle returns every key as it is.
		if (key == null || bundle == null)
			return key;
		try {
			return bundle.getString(key);
		} catch (MissingResourceException | ClassCastException e) {
			return key;
		}
	}
}
