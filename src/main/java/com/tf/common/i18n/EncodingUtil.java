package com.tf.common.i18n;

import java.nio.charset.Charset;

/**
 * Character encodings of the platform.
 */
public class EncodingUtil {

	private EncodingUtil() {
	}

	/**
	 * @return the name of the platform's default character encoding
	 */
	public static String getDefaultEncoding() {
		// Read from the running JVM, so it can differ between machines.
		return Charset.defaultCharset().name();
	}
}
