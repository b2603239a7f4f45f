package com.tf.write.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What is known about an open document's file: a string-keyed map with the keys
 * {@code file.path}, {@code file.size}, {@code file.type}, {@code file.canRead} and
 * {@code file.canWrite}.
 */
public class DocumentProperties {

	/**
	 * Keys are typed Object so that getAttribute can be called with any key; put itself only
	 * stores String keys.
	 */
	private final Map<Object, Object> values = new HashMap<>();

	/**
	 * @param key
	 *            a property key
	 * @param value
	 *            its value
	 */
	public void put(String key, Object value) {
		values.put(key, value);
		// The path reaches the document information at once if the view is already set. Otherwise
		// setEditContext passes it on later, so either order of the two calls works.
		if ("file.path".equals(key)) sharePath();
	}

	/**
	 * @param key
	 *            a property key
	 * @return its value, or null
	 */
	public Object getAttribute(Object key) {
		return values.get(key);
	}

	/** @return the view showing the document, or null */
	public com.tf.write.model.EditContext getEditContext() {
		return (com.tf.write.model.EditContext) values.get("editContext");
	}

	/**
	 * @param context
	 *            the view showing the document
	 */
	public void setEditContext(com.tf.write.model.EditContext context) {
		values.put("editContext", context);
		// Passes on a path stored before the view was set. Nothing happens while the path or the
		// view's document is still null.
		sharePath();
	}

	/** The file's path goes to the document's information too, where its FILENAME and FILESIZE fields read it. */
	private void sharePath() {
		com.tf.write.model.EditContext context = getEditContext();
		if (context != null && context.getDocument() != null && getFilePath() != null)
			context.getDocument().getDocumentInfo().addAttribute("file.path", getFilePath());
	}

	/** @return the path of the document's file, or null */
	public String getFilePath() {
		Object path = values.get("file.path");
		// Any value type is accepted; its string form is used as the path.
		return path == null ? null : path.toString();
	}
}
