package com.tf.xcom.autocorrect;

import com.tf.common.manager.AppManager;
import com.tf.write.model.XMLDocument;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The AutoCorrect list: pairs of a word often mistyped and its replacement, kept as
 * {@code wrong<TAB>right} lines in {@value #FILE_NAME} in the user directory (a few common pairs
 * when the file does not exist yet). A listed word typed before a space or punctuation is
 * replaced by {@link #correct(XMLDocument, int)}.
 */
public class AutoCorrectManager {

	/** Name of the list file in the user directory. */
	public static final String FILE_NAME = "TFCorrecor.dic";

	/**
	 * Used only when the list file does not exist; an existing file, even an empty one, replaces
	 * all of these.
	 */
	private static final String[][] DEFAULTS = { { "adn", "and" }, { "beleive", "believe" }, { "definately", "definitely" },
			{ "hte", "the" }, { "i", "I" }, { "occured", "occurred" }, { "recieve", "receive" }, { "seperate", "separate" },
			{ "taht", "that" }, { "teh", "the" }, { "thier", "their" }, { "untill", "until" }, { "wich", "which" } };

	/** Characters that end a word and so trigger the replacement, besides white space. */
	private static final String TRIGGERS = ".,;:!?)]}\"";

	private static AutoCorrectManager instance;

	private final File file;
	private TreeMap<String, String> entries;
	private boolean readFailed;

	/**
	 * @param file
	 *            the list file
	 */
	public AutoCorrectManager(File file) {
		this.file = file;
	}

	/**
	 * @return the list of this run, kept in the user directory
	 */
	public static synchronized AutoCorrectManager getInstance() {
		if (instance == null) {
			instance = new AutoCorrectManager(new File(AppManager.getInstance().getUserDirectory(), FILE_NAME));
		}
		return instance;
	}

	/**
	 * @return the list file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Reads the list on first use. Lines without a tab, or with the tab first or last, are
	 * skipped, and a later line for the same word wins.
	 */
	private synchronized TreeMap<String, String> entries() {
		if (entries == null) {
			entries = new TreeMap<String, String>();
			if (file.isFile()) {
				try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						int tab = line.indexOf('\t');
						if (tab > 0 && tab < line.length() - 1) {
							entries.put(line.substring(0, tab), line.substring(tab + 1));
						}
					}
				} catch (IOException e) {
					// Marks the list as partial so that save() will not overwrite the file with
					// only the pairs read so far.
					readFailed = true;
					e.printStackTrace();
				}
			} else {
				for (String[] pair : DEFAULTS) {
					entries.put(pair[0], pair[1]);
				}
			}
		}
		return entries;
	}

	/**
	 * @return a copy of the pairs, sorted by the word replaced
	 */
	public synchronized Map<String, String> getEntries() {
		return new TreeMap<String, String>(entries());
	}

	/**
	 * Adds a pair or changes the replacement of a listed word.
	 *
	 * @param wrong
	 *            the word to replace
	 * @param right
	 *            its replacement
	 */
	public synchronized void put(String wrong, String right) {
		entries().put(wrong, right);
	}

	/**
	 * @param wrong
	 *            a listed word
	 */
	public synchronized void remove(String wrong) {
		entries().remove(wrong);
	}

	/**
	 * Writes the list to its file.
	 *
	 * @throws IOException
	 *             if the file cannot be written
	 */
	public synchronized void save() throws IOException {
		// Loads the list first, so a save before any other use writes back the file's pairs and
		// sees a failed read.
		entries();
		if (readFailed) {
			throw new IOException("The list file could not be read completely: " + file);
		}
		file.getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			// A word must hold no tab or line break, and a replacement no line break, or the file
			// reads back as other pairs.
			for (Map.Entry<String, String> e : entries().entrySet()) {
				out.write(e.getKey() + "\t" + e.getValue() + "\n");
			}
		}
	}

	/**
	 * The replacement of a word: the listed one for the word as written, else for the word in
	 * small letters, given the word's capitals ("Teh" gives "The", "TEH" gives "THE").
	 *
	 * @param word
	 *            a word
	 * @return its replacement, or null when the word is not listed
	 */
	public synchronized String getReplacement(String word) {
		String right = entries().get(word);
		if (right != null) {
			return right;
		}
		// Reached only when the word as written is not listed. For a word already in small letters
		// this lookup fails too, so only words with a capital get a cased replacement.
		String lower = word.toLowerCase(Locale.ENGLISH);
		right = entries().get(lower);
		// An empty replacement is left alone here, as charAt(0) below would fail on it.
		if (right == null || right.isEmpty()) {
			return null;
		}
		if (word.length() > 1 && word.equals(word.toUpperCase(Locale.ENGLISH))) {
			return right.toUpperCase(Locale.ENGLISH);
		}
		return Character.toUpperCase(right.charAt(0)) + right.substring(1);
	}

	/**
	 * Replaces a listed word just typed: when the character before the caret is a space or
	 * punctuation and the word before it is listed, the word is replaced (keeping its formatting)
	 * as one undoable edit.
	 *
	 * @param doc
	 *            the document typed into
	 * @param caretOffset
	 *            the caret, just after the space or punctuation typed
	 * @return the caret after the replacement (the same when nothing was replaced)
	 */
	public int correct(XMLDocument doc, int caretOffset) {
		// At least one word character and the typed trigger must come before the caret.
		if (caretOffset < 2 || caretOffset > doc.getLength()) {
			return caretOffset;
		}
		char typed = doc.charAt(caretOffset - 1);
		if (!Character.isWhitespace(typed) && TRIGGERS.indexOf(typed) < 0) {
			return caretOffset;
		}
		// The word ends before the trigger, so the space or punctuation typed stays after the
		// replacement.
		int end = caretOffset - 1;
		int start = end;
		while (start > 0 && isWordChar(doc, start - 1, end)) {
			start--;
		}
		if (start == end) {
			return caretOffset;
		}
		String word = doc.getText(start, end - start);
		String right = getReplacement(word);
		// A single capital "I" gives "I" again, so nothing is edited.
		if (right == null || right.equals(word)) {
			return caretOffset;
		}
		// endEdit runs in finally, so the edit is closed even if the replacement fails.
		doc.beginEdit(caretOffset);
		try {
			doc.replaceText(start, end - start, right, null);
		} finally {
			doc.endEdit();
		}
		// The caret moves by the change in length: "untill " with the caret at 7 gives "until "
		// and 6.
		return caretOffset + right.length() - word.length();
	}

	/** Letters and digits, and apostrophes between them. */
	private static boolean isWordChar(XMLDocument doc, int offset, int end) {
		char c = doc.charAt(offset);
		if (Character.isLetterOrDigit(c)) {
			return true;
		}
		// An apostrophe counts only after a letter or digit and not right before the trigger. So
		// "don't" is one word, but in "dogs' " the scan stops at the quote and nothing is
		// replaced.
		return (c == '\'' || c == '\u2019') && offset > 0 && offset + 1 < end && Character.isLetterOrDigit(doc.charAt(offset - 1));
	}

	/**
	 * Shows the AutoCorrect dialog, where pairs are listed, added and removed.
	 *
	 * @param owner
	 *            the window the dialog belongs to, or null
	 */
	public void showDialog(Component owner) {
		new AutoCorrectDialog(owner, this).setVisible(true);
	}
}
