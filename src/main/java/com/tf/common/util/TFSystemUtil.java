package com.tf.common.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Hands URLs and files to the desktop's programs (browser, mail program).
 */
public class TFSystemUtil {

	private TFSystemUtil() {
	}

	/**
	 * Opens a URL in the browser; nothing happens where the desktop offers no browser.
	 *
	 * @param url
	 *            the URL
	 */
	public static void openURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			System.err.println("Cannot open " + url + ": " + e);
		}
	}

	/**
	 * Opens a new mail in the mail program, naming the file to attach.
	 *
	 * @param file
	 *            the file to send
	 * @throws IOException
	 *             when there is no mail program
	 */
	public static void sendMail(File file) throws IOException {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL))
			throw new IOException("No mail program");
		String name = file.getName().replace(" ", "%20");
		Desktop.getDesktop().mail(URI.create("mailto:?subject=" + name + "&body=" + file.toURI().toString().replace(" ", "%20")));
	}
}
