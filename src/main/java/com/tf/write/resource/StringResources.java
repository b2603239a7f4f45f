package com.tf.write.resource;

import com.tf.common.manager.ProductInfo;
import com.tf.common.util.DialogResource;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The word processor's strings: messages ({@code IDMS_*}), labels ({@code IDS_*}), lists and tables
 * ({@code ID_*}), read from {@code com/tf/write/resource/Strings.properties}. A list is stored as one
 * value whose items are separated by '|'; a table as the keys {@code key.1}, {@code key.2}, ... each
 * holding a row whose columns are separated by '|'. The product token {@code @@TFWRITE@@} is
 * replaced by the product name; other tokens are left for the callers.
 */
public class StringResources {

	/** Name of the bundle that holds the strings. */
	public static final String BUNDLE_NAME = "com.tf.write.resource.Strings";

	private static ResourceBundle bundle;

	private static DialogResource dialogResource;

	private StringResources() {
	}

	/**
	 * Loads the strings.
	 *
	 * @return whether the bundle could be loaded
	 */
	public static synchronized boolean init() {
		// The bundle is set only on success, so a failed load is tried again on the next call.
		if (bundle == null) {
			try {
				bundle = ResourceBundle.getBundle(BUNDLE_NAME);
				// The dialog resources wrap the same bundle, so both always come from one load.
				dialogResource = new DialogResource(bundle);
			} catch (MissingResourceException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same as {@link #init()}.
	 */
	public static boolean initialize() {
		return init();
	}

	/**
	 * Makes sure the strings of a group (such as "ID_ALIGN") are available; all groups live in the
	 * one bundle, so this loads it.
	 *
	 * @param group
	 *            the name of the group
	 */
	public static void load(String group) {
		// Turns a failed load into an exception, so getters never return data from an empty
		// bundle.
		if (!init())
			throw new MissingResourceException("No string bundle", BUNDLE_NAME, group);
	}

	private static ResourceBundle bundle() {
		load(null);
		return bundle;
	}

	/**
	 * @param key
	 *            a string key
	 * @return whether the bundle has the key
	 */
	public static boolean contains(String key) {
		// A null key is reported as absent rather than failing the bundle lookup.
		return key != null && bundle().containsKey(key);
	}

	/**
	 * @param key
	 *            a string key
	 * @return its text with the product name filled in
	 * @throws MissingResourceException
	 *             when the key is unknown
	 */
	public static String getString(String key) {
		// Only the product token is replaced; parameters such as {0} stay for DialogUtil.
		return ProductInfo.replaceTokens(bundle().getString(key));
	}

	/**
	 * @param key
	 *            the key of a list
	 * @return its items
	 */
	public static String[] getStringArray(String key) {
		// The limit of -1 keeps trailing empty items: "a||" gives three items, the last two empty.
		return getString(key).split("\\|", -1);
	}

	/**
	 * Same as {@link #getStringArray(String)}.
	 */
	public static String[] getArray(String key) {
		return getStringArray(key);
	}

	/**
	 * Same as {@link #getStringArray(String)}.
	 */
	public static String[] getStrings(String key) {
		return getStringArray(key);
	}

	/**
	 * @param key
	 *            the key of a table
	 * @return its rows, each an array of columns
	 * @throws MissingResourceException
	 *             when the table has no row
	 */
	public static String[][] getStringTable(String key) {
		List<String[]> rows = new ArrayList<>();
		// Rows are read from key.1 upward and stop at the first missing number, so a gap ends the
		// table.
		for (int i = 1; contains(key + "." + i); i++)
			rows.add(getStringArray(key + "." + i));
		if (rows.isEmpty())
			throw new MissingResourceException("No table " + key, BUNDLE_NAME, key);
		return rows.toArray(new String[rows.size()][]);
	}

	/**
	 * @return the resources dialogs read their labels from
	 */
	public static DialogResource getDialogResource() {
		load(null);
		return dialogResource;
	}

	/** Same as {@link #getDialogResource()}. */
	public static DialogResource getBundle() {
		return getDialogResource();
	}

	/** Same as {@link #getDialogResource()}. */
	public static DialogResource getInstance() {
		return getDialogResource();
	}

	/** Same as {@link #getDialogResource()}. */
	public static DialogResource getResources() {
		return getDialogResource();
	}

	/** Same as {@link #getDialogResource()}. */
	public static DialogResource getResourceBundle() {
		return getDialogResource();
	}
}
