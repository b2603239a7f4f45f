package com.tf.write.util;

/**
 * Splits a text at a delimiter, keeping empty pieces (unlike {@link java.util.StringTokenizer}):
 * "a,,b" gives "a", "" and "b". A delimiter at the very end gives no empty last piece.
 */
public class ParsableString {

	private final String text;

	private final String delimiter;

	private int position;

	/**
	 * @param text
	 *            the text
	 * @param delimiter
	 *            the delimiter (not empty)
	 */
	public ParsableString(String text, String delimiter) {
		if (delimiter == null || delimiter.isEmpty())
			throw new IllegalArgumentException("empty delimiter");
		// Null text is treated as empty, which has no pieces.
		this.text = text == null ? "" : text;
		this.delimiter = delimiter;
	}

	/** @return whether another piece follows */
	public boolean hasMoreElements() {
		// After the last delimiter the position sits at or past the end, so a trailing delimiter
		// gives no empty last piece, and "" gives no pieces at all.
		return position < text.length();
	}

	/** @return the number of pieces left, empty ones included */
	public int countTokens() {
		int n = 0;
		for (int p = position; p < text.length(); n++) {
			int end = text.indexOf(delimiter, p);
			// This takes the same steps as nextToken, so the count equals the pieces it will
			// return: "a,,b" counts 3.
			p = end < 0 ? text.length() : end + delimiter.length();
		}
		return n;
	}

	/** @return the next piece, without its delimiter */
	public String nextToken() {
		if (!hasMoreElements())
			throw new java.util.NoSuchElementException();
		int end = text.indexOf(delimiter, position);
		if (end < 0)
			end = text.length();
		String token = text.substring(position, end);
		// With no delimiter left, the position moves past the end of the text, which ends the
		// iteration.
		position = end + delimiter.length();
		return token;
	}
}
