package com.tf.io;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import com.tf.common.util.AppletUtil;

/**
 * A document location: a local path (or file: URL), or a network URL that is only read.
 */
public class XFile {

	private final String path;
	private final File file;

	public XFile(String path) {
		this.path = path;
		// Network paths get no File; everything else, file: URLs included, is treated as local.
		this.file = AppletUtil.isAppletPath(path) ? null : new File(localPath(path));
	}

	/** The path of a file: URL (undoing its escapes), else the path itself. */
	private static String localPath(String path) {
		if (!path.startsWith("file:"))
			return path;
		try {
			// Undoes escapes: "file:/a%20b.doc" gives "/a b.doc".
			return URI.create(path).getPath();
		} catch (IllegalArgumentException e) {
			// A file: URL that is not a valid URI, such as one with spaces, keeps the text after
			// "file:" unchanged.
			return path.substring("file:".length());
		}
	}

	private XFile(File file) {
		this.path = file.getPath();
		this.file = file;
	}

	/** The local file, or null for a network location. */
	public File getFile() {
		return file;
	}

	/** The URL of a network location, or of the local file. */
	public URL toURL() throws MalformedURLException {
		// Local files give a file: URL from their absolute path; network paths must parse as URLs.
		return (file != null) ? file.toURI().toURL() : new URL(path);
	}

	/** The path as given. */
	public String getPath() {
		return path;
	}

	/** The name without its directory. */
	public String getName() {
		if (file != null)
			return file.getName();
		String p = path;
		// Drops the query and keeps the last segment, unescaped: ".../a%20b.doc?x=1" gives "a
		// b.doc".
		int q = p.indexOf('?');
		if (q >= 0)
			p = p.substring(0, q);
		p = p.substring(p.lastIndexOf('/') + 1);
		// URLDecoder also turns '+' into a space.
		return URLDecoder.decode(p, StandardCharsets.UTF_8);
	}

	public String getFileName() {
		return getName();
	}

	/** The absolute path of a local file, the URL of a network one. */
	public String getFullName() {
		return (file != null) ? file.getAbsolutePath() : path;
	}

	public boolean exists() {
		// A network location always counts as existing and readable; only opening it tells for
		// sure.
		return file == null || file.exists();
	}

	public boolean canRead() {
		return (file == null) || file.canRead();
	}

	/** Network locations are read only. */
	public boolean canWrite() {
		// A missing local file is writable when its folder is. A bare name resolves against the
		// working directory.
		return file != null && (file.exists() ? file.canWrite() : file.getAbsoluteFile().getParentFile() != null && file.getAbsoluteFile().getParentFile().canWrite());
	}

	/**
	 * The length in bytes, passed on as the size of the document being opened; -1 when unknown
	 * (network locations, missing files).
	 */
	public long getType() {
		// Only regular local files have a length, so directories also give -1.
		return (file != null && file.isFile()) ? file.length() : -1L;
	}

	/** The entries of a local directory; empty for anything else. */
	public XFile[] listFiles() {
		File[] files = (file != null) ? file.listFiles() : null;
		// listFiles gives null for non-directories and on I/O errors; both become an empty array.
		if (files == null)
			return new XFile[0];
		XFile[] list = new XFile[files.length];
		for (int i = 0; i < files.length; i++)
			list[i] = new XFile(files[i]);
		return list;
	}

	@Override
	public String toString() {
		return path;
	}
}
