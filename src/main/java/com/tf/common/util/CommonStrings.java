package com.tf.common.util;

import java.util.ResourceBundle;

/**
 * Strings shared by the common components (messages that are not specific to the word processor),
 * read from the bundle {@code com/tf/common/util/CommonStrings.properties}.
 */
public class CommonStrings {

	private static CommonStrings instance;

	/**
	 * Loaded when the single instance is made, for the default locale at that time. A missing
	 * bundle throws from getInstance.
	 */
	private final ResourceBundle bundle = ResourceBundle.getBundle("com.tf.common.util.CommonStrings");

	private CommonStrings() {
	}

	/**
	 * @return the shared instance
	 */
	public static synchronized CommonStrings getInstance() {
		// Made lazily under the class lock, so the bundle is read once.
		if (instance == null)
			instance = new CommonStrings();
		return instance;
	}

	/**
	 * @param key
	 *            a string key
	 * @return its text
	 * @throws java.util.MissingResourceException
	 *             when the key is unknown
	 */
	public String getString(String key) {
		return bundle.getString(key);
	}
}
