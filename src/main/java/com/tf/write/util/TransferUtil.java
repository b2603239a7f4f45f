package com.tf.write.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the files dropped on a window.
 */
public class TransferUtil {

	private static final DataFlavor URI_LIST;

	static {
		DataFlavor flavor = null;
		try {
			// This is the second route, for drops that offer only a list of URIs and no Java file
			// list.
			flavor = new DataFlavor("text/uri-list;class=java.lang.String");
		} catch (ClassNotFoundException e) {
			// String is always there
		}
		URI_LIST = flavor;
	}

	private TransferUtil() {
	}

	/**
	 * @param transferable
	 *            a drop's data
	 * @return its files (from a file list, or from a list of file URIs), possibly empty
	 */
	public static List<File> getFileList(Transferable transferable) {
		List<File> files = new ArrayList<>();
		try {
			if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				for (Object o : (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor))
					files.add((File) o);
			} else if (URI_LIST != null && transferable.isDataFlavorSupported(URI_LIST)) {
				// Lines may end in CRLF or LF. Comment lines starting with "#" and URIs that are
				// not files fail the prefix check and are skipped.
				for (String line : ((String) transferable.getTransferData(URI_LIST)).split("\r?\n")) {
					line = line.trim();
					if (line.startsWith("file:"))
						files.add(new File(new URI(line)));
				}
			}
		} catch (Exception e) {
			// Any failure gives an empty list rather than a partial one: a bad URI, an unexpected
			// data type or unavailable data.
			files.clear();
		}
		return files;
	}
}
