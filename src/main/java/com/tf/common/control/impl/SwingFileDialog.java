/*
 * Implements the file dialog contract on a Swing JFileChooser. The constructor picks an open or
 * save chooser from the mode, and setFilters swaps in ExtensionFilters built from the filter rows.
 * setVisible(true) blocks on the chooser and passes its return code to complete. complete fills
 * the result, directory, file and filter index that the getters report until the next showing.
 */
package com.tf.common.control.impl;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * {@link IFileDialog} on a {@link JFileChooser}.
 */
public class SwingFileDialog implements IFileDialog {

	private final Component parent;

	private final JFileChooser chooser;

	private final int mode;

	private final List<FileFilter> filters = new ArrayList<FileFilter>();

	/**
	 * Stays ERROR until complete runs for the first time.
	 */
	private int result = ERROR;

	private String directory;

	private String file;

	/**
	 * When the chooser's active filter is not one set here, indexOf leaves this at -1.
	 */
	private int filterIndex = -1;

	/**
	 * Creates a dialog; mode 0 opens (java.awt.FileDialog.LOAD), 1 saves.
	 */
	public SwingFileDialog(Component parent, String title, int mode) {
		this.parent = parent;
		this.mode = mode;
		this.chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setDialogType(mode == 1 ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
	}

	/** Returns the underlying chooser. */
	public JFileChooser getChooser() {
		return chooser;
	}

	public void setFilters(String[][] rows, int index) {
		// Drops the filters from an earlier call, so calling again replaces the list instead of
		// growing it.
		for (FileFilter f : filters)
			chooser.removeChoosableFileFilter(f);
		filters.clear();
		if (rows == null)
			return;
		// Turns off the built-in accept-all entry, so only the given rows are offered; a row "*"
		// can stand in for it.
		chooser.setAcceptAllFileFilterUsed(false);
		for (String[] row : rows) {
			// A row with only a description gets "*" and accepts every file.
			FileFilter f = new ExtensionFilter(row[0], (row.length > 1) ? row[1] : "*");
			filters.add(f);
			chooser.addChoosableFileFilter(f);
		}
		if (index >= 0 && index < filters.size())
			chooser.setFileFilter(filters.get(index));
	}

	public void setDirectory(String dir) {
		if (dir != null)
			chooser.setCurrentDirectory(new File(dir));
	}

	public void setFile(String fileName) {
		if (fileName != null)
			chooser.setSelectedFile(new File(fileName).isAbsolute() ? new File(fileName) : new File(chooser.getCurrentDirectory(), fileName));
	}

	public void setVisible(boolean visible) {
		if (!visible) {
			chooser.cancelSelection();
			return;
		}
		int r = (mode == 1) ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		complete(r);
	}

	/**
	 * Records the outcome of the chooser (a {@link JFileChooser} result code): the chosen
	 * directory, file name and filter index when approved.
	 */
	public void complete(int chooserResult) {
		result = (chooserResult == JFileChooser.APPROVE_OPTION) ? APPROVE
				: (chooserResult == JFileChooser.CANCEL_OPTION) ? CANCEL : ERROR;
		// Reset on every outcome, so a cancel does not leave the previous choice readable.
		directory = null;
		file = null;
		filterIndex = filters.indexOf(chooser.getFileFilter());
		File selected = chooser.getSelectedFile();
		if (result == APPROVE && selected != null) {
			// The file's parent is null only for a root path, and then the chooser's directory is
			// used.
			File dir = selected.getAbsoluteFile().getParentFile();
			if (dir == null)
				dir = chooser.getCurrentDirectory();
			String path = dir.getPath();
			// For example, "/tmp" becomes "/tmp/", while a root path already ending in the
			// separator stays as it is.
			directory = path.endsWith(File.separator) ? path : path + File.separator;
			file = selected.getName();
		}
	}

	/** Returns the chosen file, or null. */
	public File getSelectedFile() {
		return chooser.getSelectedFile();
	}

	public int getResult() {
		return result;
	}

	public String getDirectory() {
		return directory;
	}

	public String getFile() {
		return file;
	}

	public int getFilterIndex() {
		return filterIndex;
	}

	/**
	 * Accepts directories and files with one of a list of extensions; "*" or "*.*" accepts all.
	 */
	static final class ExtensionFilter extends FileFilter {

		private final String description;

		private final List<String> extensions = new ArrayList<String>();

		private boolean all;

		ExtensionFilter(String description, String spec) {
			this.description = description;
			// For example, "*.doc;*.RTF" splits into "*.doc" and "*.RTF" and is stored as "doc"
			// and "rtf".
			for (String part : spec.split("[;,\\s]+")) {
				String ext = part.trim();
				if (ext.startsWith("*"))
					ext = ext.substring(1);
				if (ext.startsWith("."))
					ext = ext.substring(1);
				// "*" becomes empty after stripping, and "*.*" becomes "*"; both set all.
				if (ext.length() == 0 || ext.equals("*"))
					all = true;
				else
					extensions.add(ext.toLowerCase(Locale.ROOT));
			}
		}

		@Override
		public boolean accept(File f) {
			// Directories always pass so the user can move through folders.
			if (all || f.isDirectory())
				return true;
			String name = f.getName().toLowerCase(Locale.ROOT);
			for (String ext : extensions) {
				// Matching the dot too means "doc" accepts "a.doc" but not "adoc".
				if (name.endsWith("." + ext))
					return true;
			}
			return false;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}
}
