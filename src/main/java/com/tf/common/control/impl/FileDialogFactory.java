package com.tf.common.control.impl;

import java.awt.Component;

/**
 * Creates the file dialogs of the application.
 */
public final class FileDialogFactory {

	private FileDialogFactory() {
	}

	/**
	 * Creates a file dialog; mode 0 opens a file, 1 saves one.
	 */
	public static IFileDialog createFileDialog(Component parent, String title, int mode) {
		// Any mode other than 1 gives an open dialog.
		return new SwingFileDialog(parent, title, mode);
	}

	/**
	 * Same as createFileDialog.
	 */
	public static IFileDialog create(Component parent, String title, int mode) {
		return createFileDialog(parent, title, mode);
	}

	public static IFileDialog createDialog(Component parent, String title, int mode) {
		return createFileDialog(parent, title, mode);
	}
}
