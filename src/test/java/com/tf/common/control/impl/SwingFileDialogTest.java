/*
 * Drives SwingFileDialog through its JFileChooser without showing it. Filters given as description
 * and pattern pairs become choosable filters, with the given index preselected. complete() with a
 * chooser result code fills in the result, the chosen filter's index, the directory with a
 * trailing separator and the bare file name. A cancel leaves both directory and file null. A JUnit
 * temporary directory holds the files that the filters are asked to accept.
 */
package com.tf.common.control.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SwingFileDialogTest {

	@TempDir
	Path dir;

	@Test
	void returnsChosenDirectoryFileAndFilterIndex() throws Exception {
		File file = Files.createFile(dir.resolve("letter.rtf")).toFile();
		SwingFileDialog fd = (SwingFileDialog) FileDialogFactory.createFileDialog(null, "Open", 0);
		// The first pair lists two patterns separated by ';', and the test expects it to accept
		// the .rtf file but not a .txt one; "*.*" accepts any extension. Index 1 preselects Text.
		fd.setFilters(new String[][] { { "Documents", "*.doc;*.rtf" }, { "Text", "txt" }, { "All", "*.*" } }, 1);
		fd.setDirectory(dir.toString());
		JFileChooser chooser = fd.getChooser();
		assertEquals(3, chooser.getChoosableFileFilters().length);
		assertEquals("Text", chooser.getFileFilter().getDescription());

		FileFilter documents = chooser.getChoosableFileFilters()[0];
		assertTrue(documents.accept(file));
		assertFalse(documents.accept(new File(dir.toFile(), "x.txt")));
		assertTrue(chooser.getChoosableFileFilters()[2].accept(new File(dir.toFile(), "x.bin")));

		chooser.setFileFilter(documents);
		chooser.setSelectedFile(file);
		// complete() takes the chooser's result code directly, so no dialog has to be shown.
		fd.complete(JFileChooser.APPROVE_OPTION);

		assertEquals(IFileDialog.APPROVE, fd.getResult());
		assertEquals(0, fd.getFilterIndex());
		assertEquals(file.getParentFile().getPath() + File.separator, fd.getDirectory());
		assertEquals("letter.rtf", fd.getFile());
	}

	@Test
	void aFileGivenWithItsPathIsChosenInItsOwnDirectory() {
		SwingFileDialog fd = new SwingFileDialog(null, "Save as PDF", 1);
		// A name given with a path is split: its parent becomes the directory and its last part
		// the file.
		fd.setFile(dir.resolve("report").toString());
		fd.complete(JFileChooser.APPROVE_OPTION);
		assertEquals(dir.toFile().getPath() + File.separator, fd.getDirectory());
		assertEquals("report", fd.getFile());
	}

	@Test
	void cancelLeavesNoChoice() {
		SwingFileDialog fd = new SwingFileDialog(null, "Save", 1);
		fd.setFilters(new String[][] { { "PDF", "pdf" } }, 0);
		fd.setFile("out.pdf");
		fd.complete(JFileChooser.CANCEL_OPTION);
		assertEquals(IFileDialog.CANCEL, fd.getResult());
		assertNull(fd.getDirectory());
		assertNull(fd.getFile());
	}
}
