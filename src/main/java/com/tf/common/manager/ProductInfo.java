package com.tf.common.manager;

import com.tf.write.resource.StringResources;

import java.util.MissingResourceException;

/**
 * The product's name and the product token in texts. {@code @@TFWRITE@@} stands for the product
 * name, "Write". The other tokens of the string resources ({@code @@FILE@@}, {@code @@NAME@@},
 * {@code @@MIN@@}...) name values only the caller knows, so they are left for it to fill in.
 */
public class ProductInfo {

	/** The product token. */
	public static final String PRODUCT_TOKEN = "@@TFWRITE@@";

	/** The product name the token stands for. */
	public static final String PRODUCT_NAME = "Write";

	private ProductInfo() {
	}

	/**
	 * @param text
	 *            a text, possibly with product tokens
	 * @return the text with every product token replaced by the product name
	 */
	public static String replaceTokens(String text) {
		return text == null ? null : text.replace(PRODUCT_TOKEN, PRODUCT_NAME);
	}

	/**
	 * Resolves a text: a string key is replaced by its text, and product tokens by the product name.
	 *
	 * @param text
	 *            a string key or a text
	 * @return the resolved text
	 */
	public static String resolve(String text) {
		// A text containing "@@" is never looked up as a key. A text that is no known key only has
		// its tokens replaced; for example "@@TFWRITE@@ Help" becomes "Write Help", and a plain
		// word without tokens comes back unchanged.
		if (text != null && text.indexOf("@@") < 0 && StringResources.contains(text))
			return StringResources.getString(text);
		return replaceTokens(text);
	}

	/** Same as {@link #resolve(String)}. */
	public static String getProductName(String text) {
		return resolve(text);
	}

	/** Same as {@link #resolve(String)}. */
	public static String getProperty(String text) {
		return resolve(text);
	}

	/**
	 * Like {@link #resolve(String)}, but strict: a text without tokens must be a known string key.
	 *
	 * @param key
	 *            a string key or a text with tokens
	 * @return the resolved text
	 * @throws MissingResourceException
	 *             when the key is unknown
	 */
	public static String getString(String key) {
		// Texts with tokens skip the bundle. Any other value, null included, goes to
		// StringResources as a key.
		if (key != null && key.indexOf("@@") >= 0)
			return replaceTokens(key);
		return StringResources.getString(key);
	}
}
