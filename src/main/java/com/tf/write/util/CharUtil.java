package com.tf.write.util;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

/**
 * Character tests, and the files of a drop.
 */
public class CharUtil {

	private CharUtil() {
	}

	/**
	 * @param c
	 *            a character
	 * @return whether it is skipped when looking for the first letter (spaces, punctuation, marks)
	 */
	public static boolean isIgnorable(char c) {
		// Works on single chars, so both halves of a surrogate pair count as ignorable.
		return !Character.isLetterOrDigit(c);
	}

	/** Same as {@link TransferUtil#getFileList(Transferable)}. */
	public static List<File> extractFileList(Transferable transferable) {
		return TransferUtil.getFileList(transferable);
	}
}
