package com.tf.common.filesystem;

import java.io.File;

/**
 * Resolves symbolic locations to directories: "HOME", "DOCS" (the user's documents folder,
 * the home directory where there is none), "TEMP" and "CURRENT" (the working directory).
 */
public final class PathResolver {

	private static final PathResolver instance = new PathResolver();

	private PathResolver() {
	}

	public static PathResolver getInstance() {
		return instance;
	}

	/**
	 * Returns the directory of a symbolic location, or null for an unknown name.
	 */
	public String getPath(String location) {
		String home = System.getProperty("user.home");
		// A switch on a null location throws NullPointerException.
		switch (location) {
		case "HOME":
			return home;
		case "DOCS":
			// Tried in this order: the first that is an existing directory wins, else the home
			// directory.
			for (String name : new String[] { "Documents", "My Documents" }) {
				File docs = new File(home, name);
				if (docs.isDirectory())
					return docs.getPath();
			}
			return home;
		case "TEMP":
			return System.getProperty("java.io.tmpdir");
		case "CURRENT":
			return System.getProperty("user.dir");
		default:
			return null;
		}
	}
}
