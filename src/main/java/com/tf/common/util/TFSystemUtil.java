package com.tf.common.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

import com.tf.common.manager.ProductInfo;
import com.tf.write.resource.StringResources;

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
			// Any failure, a malformed URL included, is only printed; the caller is not told.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			System.err.println("Cannot open " + url + ": " + e);
		}
	}

	/**
	 * Opens a new mail in the desktop's mail program, naming the file to attach (a mail link
	 * cannot carry the attachment itself). Where the desktop has no mail program the user is
	 * told so, with the file's path to attach by hand.
	 *
	 * @param file
	 *            the file to send
	 * @throws IOException
	 *             when the mail program cannot be started
	 */
	public static void sendMail(File file) throws IOException {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
			// The path is substituted by plain text replacement of "{0}".
			JOptionPane.showMessageDialog(null, StringResources.getString("IDMS_NO_MAIL_PROGRAM").replace("{0}", file.getPath()),
					ProductInfo.PRODUCT_NAME, JOptionPane.WARNING_MESSAGE);
			return;
		}
		// URLEncoder writes spaces as '+', which a mail link keeps literally, so they become %20:
		// "my file.doc" gives "my%20file.doc".
		String name = URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
		// The body carries the file's file: URI, encoded the same way, for the user to attach by
		// hand.
		Desktop.getDesktop().mail(URI.create("mailto:?subject=" + name + "&body=" + URLEncoder.encode(file.toURI().toString(), "UTF-8").replace("+", "%20")));
	}
}
