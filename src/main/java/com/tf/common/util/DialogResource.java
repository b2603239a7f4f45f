package com.tf.common.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Strings for dialog templates: a thin wrapper over a resource bundle whose lookups fall back to
 * the key itself, so a template label written as plain text shows as it is.
 */
public class DialogResource
{
	private final ResourceBundle bundle;

	/**
	 * A resource without a bundle; every key answers itself.
	 */
	public DialogResource()
	{
		this(null);
	}

	/**
	 * A resource reading from the given bundle, which may be null.
	 */
	public DialogResource(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	/**
	 * Returns the bundle's string for the key, or the key itself when the bundle lacks it (null
	 * stays null).
	 */
	public String getString(String key)
	{
		if (key == null || bundle == null || !bundle.containsKey(key)) {
			return key;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException | ClassCastException e) {
			return key;
		}
	}
}
