package com.tf.write.util;

import com.tf.common.util.UrlUtil;
import com.tf.write.resource.StringResources;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * File names and paths of documents. A document that was never saved has a generated name such
 * as "Document1" (see {@code IDMS_NONAME}) instead of a path.
 */
public class FileNameUtil {

	/** Paths longer than this are shortened for display. */
	private static final int DISPLAY_LENGTH = 60;

	private FileNameUtil() {
	}

	/**
	 * @param path
	 *            a path, a file URL or a generated name
	 * @return the local path of a file URL, otherwise the path itself
	 */
	public static String getFilePath(String path) {
		// The "file:" prefix is matched without regard to case.
		if (path != null && path.regionMatches(true, 0, "file:", 0, 5)) {
			try {
				return new File(new URI(path)).getPath();
			} catch (Exception e) {
				// If File(URI) rejects the URL, the five-letter scheme is simply dropped: "file:a
				// b" (the space is not allowed in a URI) gives "a b".
				return path.substring(5);
			}
		}
		return path;
	}

	/**
	 * @param path
	 *            a path or URL
	 * @return the name after the last separator
	 */
	public static String getFileName(String path) {
		if (path == null)
			return null;
		// Both separators are checked, so Windows paths and URLs split alike. With no separator i
		// is -1 and the whole string comes back.
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}

	/** Same as {@link #getFileName(String)}: the name a window title shows. */
	public static String getDisplayName(String path) {
		return getFileName(path);
	}

	/** The file name without its last extension: "a.xml.wbf", an auto-save copy, gives "a.xml". */
	public static String getShortName(String path) {
		String name = getFileName(path);
		// A leading dot is not an extension: ".profile" stays whole.
		return name == null || name.lastIndexOf('.') <= 0 ? name : name.substring(0, name.lastIndexOf('.'));
	}

	/**
	 * @param path
	 *            a path or URL
	 * @return the part before the last separator, or null when there is none
	 */
	public static String getParentPath(String path) {
		if (path == null)
			return null;
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		// The trailing separator is kept: "/a/b.xml" gives "/a/". Save.saveAs joins the directory
		// and the file name with no separator between them, so it relies on this.
		return i < 0 ? null : path.substring(0, i + 1);
	}

	/** Same as {@link #getParentPath(String)}. */
	public static String getDirectory(String path) {
		return getParentPath(path);
	}

	/**
	 * @param name
	 *            a file name
	 * @return whether it has an extension
	 */
	public static boolean hasExtension(String name) {
		String n = getFileName(name);
		// The dot must be neither the first nor the last character, so ".a" and "a." have no
		// extension.
		return n != null && n.lastIndexOf('.') > 0 && n.lastIndexOf('.') < n.length() - 1;
	}

	/**
	 * @param path
	 *            a path
	 * @return whether it names an HTML file
	 */
	public static boolean isHtml(String path) {
		// Locale.ROOT keeps the lower-casing independent of the default locale, for example the
		// Turkish dotless i.
		String p = path == null ? "" : path.toLowerCase(Locale.ROOT);
		return p.endsWith(".htm") || p.endsWith(".html");
	}

	/**
	 * @param path
	 *            a document's path or generated name
	 * @return whether it is the generated name of a document never saved
	 */
	public static boolean isUntitled(String path) {
		// A null or empty path counts as never saved.
		if (path == null || path.isEmpty())
			return true;
		// The generated-name resource is quoted, so its characters match literally, and any digits
		// may follow: "Document" and "Document12" both match.
		return path.equals(StringResources.getString("IDS_UNTITLED"))
				|| Pattern.matches(Pattern.quote(StringResources.getString("IDMS_NONAME")) + "\\d*", path);
	}

	/**
	 * @param path
	 *            a document's path
	 * @return whether the file is remote, so it cannot be handed to local programs
	 */
	public static boolean isPathBlocked(String path) {
		// Local "file:" URLs are not blocked; only other URLs are.
		return path != null && UrlUtil.isUrl(path) && !path.regionMatches(true, 0, "file:", 0, 5);
	}

	/**
	 * Makes a file in a new private directory under the temporary directory, named after a
	 * document, to hand a copy of it to another program.
	 *
	 * @param path
	 *            the document's path or generated name
	 * @param textFilter
	 *            non-null to give the file a plain-text extension
	 * @return the new, empty file
	 * @throws IOException
	 *             when it cannot be created
	 */
	public static File createFile(String path, Object textFilter) throws IOException {
		// Every call makes a new directory, so the file can keep the document's own name without
		// clashing with earlier copies.
		File dir = Files.createTempDirectory("write-").toFile();
		String name = getFileName(getFilePath(path));
		if (name == null || name.isEmpty())
			name = "document";
		// ".txt" is appended, not substituted: "a.xml" becomes "a.xml.txt".
		File file = new File(dir, textFilter != null ? name + ".txt" : name);
		if (!file.exists() && !file.createNewFile())
			throw new IOException("Cannot create " + file);
		return file;
	}

	/**
	 * @param path
	 *            a path
	 * @return the path, shortened in the middle with "..." when it is too long to show
	 */
	public static String toDisplayPath(String path) {
		if (path == null || path.length() <= DISPLAY_LENGTH)
			return path;
		String name = getFileName(path);
		// Example: an 80-character path ending in "report.xml" keeps its first 60-10-4=46
		// characters, then "..." and a separator and the name, 60 in all. At least 3 leading
		// characters are kept, so a very long name can push past 60. The min() stops the head from
		// running into the name.
		int keep = Math.max(3, DISPLAY_LENGTH - name.length() - 4);
		return path.substring(0, Math.min(keep, path.length() - name.length())) + "..." + File.separator + name;
	}

	/**
	 * @param path
	 *            a local path or a URL
	 * @return the URL of the file
	 */
	public static String toUrlString(String path) {
		// Anything UrlUtil already takes for a URL comes back unchanged.
		if (path == null || UrlUtil.isUrl(path))
			return path;
		return new File(path).toURI().toString();
	}
}
