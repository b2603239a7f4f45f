package com.tf.xcom.nspeller;

import com.tf.common.manager.AppManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The English word list (a plain list, one word a line, such as Debian's {@code wamerican}) and
 * the user's own dictionary ({@value #USER_FILE} in the user directory): tells whether a word is
 * spelled right and suggests words near a wrong one. The word list is the file named by the system
 * property {@value #PROPERTY}, else {@value #DEFAULT_PATH}.
 */
public class SpellDictionary {

	/** System property naming the word-list file. */
	public static final String PROPERTY = "write.dictionary";

	/** Where Debian's {@code wamerican} package puts its list. */
	public static final String DEFAULT_PATH = "/usr/share/dict/american-english";

	/** Name of the user dictionary in the user directory. */
	public static final String USER_FILE = "user.dic";

	/**
	 * Letters used to build edits; the apostrophe lets "dont" reach "don't".
	 */
	private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz'";

	/**
	 * Keyboard rows for the neighbouring-key check. Columns are compared by index only, so 's'
	 * neighbours 'w' and 'e' above it.
	 */
	private static final String[] KEY_ROWS = { "qwertyuiop", "asdfghjkl", "zxcvbnm" };

	private static SpellDictionary instance;

	private final File wordList;
	private final File userFile;
	private Set<String> words;
	private final Set<String> userWords = new HashSet<String>();
	private final Set<String> ignored = new HashSet<String>();

	/**
	 * @param wordList
	 *            the word-list file
	 * @param userFile
	 *            the user dictionary, created when the first word is added
	 */
	public SpellDictionary(File wordList, File userFile) {
		this.wordList = wordList;
		this.userFile = userFile;
	}

	/**
	 * @return the dictionary of this run, over the configured word list and the user directory
	 */
	public static synchronized SpellDictionary getInstance() {
		if (instance == null) {
			instance = new SpellDictionary(findWordList(), new File(AppManager.getInstance().getUserDirectory(), USER_FILE));
		}
		return instance;
	}

	/**
	 * @return the word-list file: the one named by {@value #PROPERTY}, else {@value #DEFAULT_PATH}
	 */
	public static File findWordList() {
		String path = System.getProperty(PROPERTY);
		// An empty property counts as unset.
		return new File(path == null || path.isEmpty() ? DEFAULT_PATH : path);
	}

	/**
	 * @return the word-list file
	 */
	public File getWordListFile() {
		return wordList;
	}

	/**
	 * @return whether the word list can be read
	 */
	public boolean isAvailable() {
		return wordList.isFile() && wordList.canRead();
	}

	private synchronized Set<String> words() {
		if (words == null) {
			// Sized for a large word list. The user dictionary is read here too, so userWords is
			// filled only after the first call.
			words = new HashSet<String>(150000);
			read(wordList, words);
			read(userFile, userWords);
		}
		return words;
	}

	private static void read(File file, Set<String> into) {
		// A missing file gives no words. Lines are trimmed and blank ones skipped, and a read
		// error keeps the words read up to it.
		if (!file.isFile()) {
			return;
		}
		try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				line = line.trim();
				if (!line.isEmpty()) {
					into.add(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether a word is spelled right: it is in the word list or the user dictionary as written,
	 * lower-cased or capitalised (the last two only for words in small letters, capitalised or in
	 * capitals, so "tHe" is wrong). Words without letters and words with digits always pass.
	 *
	 * @param word
	 *            the word
	 * @return whether the word is known or not checked
	 */
	public boolean isCorrect(String word) {
		// Empty strings and words without letters or with digits are not checked, so they pass.
		if (word == null || !isCheckable(word)) {
			return true;
		}
		// Typographic apostrophes become plain ones, so "don’t" and "don't" are looked up alike.
		word = normalize(word);
		synchronized (this) {
			if (ignored.contains(word)) {
				return true;
			}
		}
		if (isKnown(word)) {
			return true;
		}
		// Other forms count only for words in small letters, capitalised or in capitals.
		String rest = word.substring(1);
		// The word is never empty here, since it has a letter. "HELLO" also tries "hello"; "hELLO"
		// tries nothing else and stays wrong.
		boolean plain = rest.equals(rest.toLowerCase(Locale.ENGLISH)) || word.equals(word.toUpperCase(Locale.ENGLISH));
		return plain && isKnown(word.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * @param word
	 *            a word
	 * @return whether the word has a letter and no digit
	 */
	public static boolean isCheckable(String word) {
		boolean letter = false;
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			if (Character.isDigit(c)) {
				return false;
			}
			letter |= Character.isLetter(c);
		}
		return letter;
	}

	private static String normalize(String word) {
		return word.replace('\u2019', '\'');
	}

	/** Whether the word is listed as written or capitalised. */
	private boolean isKnown(String word) {
		Set<String> set = words();
		synchronized (this) {
			if (set.contains(word) || userWords.contains(word)) {
				return true;
			}
			String cap = capitalize(word);
			return set.contains(cap) || userWords.contains(cap);
		}
	}

	private static String capitalize(String word) {
		return word.isEmpty() ? word : word.substring(0, 1).toUpperCase(Locale.ENGLISH) + word.substring(1);
	}

	/**
	 * Accepts a word, as written, until the program ends ("Ignore All").
	 *
	 * @param word
	 *            the word
	 */
	public synchronized void ignore(String word) {
		ignored.add(normalize(word));
	}

	/**
	 * Adds a word to the user dictionary and its file.
	 *
	 * @param word
	 *            the word
	 */
	public void addWord(String word) {
		word = normalize(word.trim());
		// Loads the lists first, so the user file's words are in userWords and a word already
		// there is not appended twice.
		words();
		synchronized (this) {
			if (word.isEmpty() || !userWords.add(word)) {
				return;
			}
		}
		userFile.getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(userFile.toPath(), StandardCharsets.UTF_8, StandardOpenOption.CREATE,
				StandardOpenOption.APPEND)) {
			out.write(word);
			out.write('\n');
		} catch (IOException e) {
			// On a write error the word stays accepted for this run only.
			e.printStackTrace();
		}
	}

	/**
	 * Suggests known words one or two edits (deletion, transposition, replacement, insertion) away,
	 * nearest first; among words equally far, those keeping the first letter, swapping two letters
	 * or hitting a neighbouring key come first. The suggestions take the case of the word.
	 *
	 * @param word
	 *            a misspelled word
	 * @param max
	 *            the most suggestions wanted
	 * @return the suggestions
	 */
	public List<String> suggest(String word, int max) {
		List<String> result = new ArrayList<String>();
		if (word == null || !isCheckable(word)) {
			return result;
		}
		String lower = normalize(word).toLowerCase(Locale.ENGLISH);
		Map<String, Integer> scores = new HashMap<String, Integer>();
		List<String> first = edits(lower);
		for (String e : first) {
			if (isKnown(e)) {
				// The same candidate can come from several edits, such as dropping any one of the
				// three l's in "helllo". The lowest score is kept.
				scores.merge(e, 100 + penalty(lower, e) + proper(word, e), Math::min);
			}
		}
		// Two edits are tried only when one gives too few. A word of n letters has about 55n
		// one-edit strings, so n = 5 means about 300 first-round and roughly 90,000 second-round
		// lookups; longer words are skipped.
		if (scores.size() < max && lower.length() <= 20) {
			Set<String> seen = new HashSet<String>(first);
			for (String e1 : seen) {
				for (String e2 : edits(e1)) {
					if (!scores.containsKey(e2) && !e2.equals(lower) && isKnown(e2)) {
						// Penalties plus the name mark lie between -2 and 13. So one-edit words
						// score 98 to 111 and two-edit words 198 or more, and the bands never mix.
						scores.put(e2, 200 + penalty(lower, e2) + proper(word, e2));
					}
				}
			}
		}
		List<String> sorted = new ArrayList<String>(scores.keySet());
		// Ties go alphabetically, so the order does not depend on hashing.
		sorted.sort((a, b) -> scores.get(a).equals(scores.get(b)) ? a.compareTo(b) : scores.get(a) - scores.get(b));
		for (String s : sorted) {
			if (result.size() >= max) {
				break;
			}
			// A candidate not listed in small letters was known capitalised, such as a name, and
			// is shown that way.
			String listed = words().contains(s) || userWords.contains(s) ? s : capitalize(s);
			String cased = matchCase(word, listed);
			// Two candidates can case to the same string, such as for a word in capitals; the
			// second is dropped.
			if (!result.contains(cased)) {
				result.add(cased);
			}
		}
		return result;
	}

	/** Names (words listed only with a capital) come after other words for a word in small letters. */
	private int proper(String word, String cand) {
		return Character.isLowerCase(word.charAt(0)) && !words().contains(cand) && !userWords.contains(cand) ? 1 : 0;
	}

	/** All strings one edit away. */
	private static List<String> edits(String w) {
		List<String> out = new ArrayList<String>();
		int n = w.length();
		for (int i = 0; i < n; i++) {
			out.add(w.substring(0, i) + w.substring(i + 1));
			if (i + 1 < n) {
				out.add(w.substring(0, i) + w.charAt(i + 1) + w.charAt(i) + w.substring(i + 2));
			}
			for (int k = 0; k < ALPHABET.length(); k++) {
				char c = ALPHABET.charAt(k);
				if (c != w.charAt(i)) {
					out.add(w.substring(0, i) + c + w.substring(i + 1));
				}
			}
		}
		for (int i = 0; i <= n; i++) {
			for (int k = 0; k < ALPHABET.length(); k++) {
				out.add(w.substring(0, i) + ALPHABET.charAt(k) + w.substring(i));
			}
		}
		return out;
	}

	/**
	 * Ranks candidates equally far from the word, lower is better: a letter left out (above all a
	 * doubled one or a vowel) or two letters swapped come first, then a neighbouring key or a
	 * wrong vowel, then a letter too many, then other replacements; a changed first letter counts
	 * against.
	 */
	private static int penalty(String word, String cand) {
		// A changed first letter costs 8. The other parts add only -2 to 4, so among words equally
		// far, those keeping the first letter always come first.
		int p = cand.isEmpty() || cand.charAt(0) != word.charAt(0) ? 8 : 0;
		int lw = word.length();
		int lc = cand.length();
		if (lc == lw + 1) {
			// The candidate has one letter more, so the word left one out: "ocur" to "occur" adds
			// a doubled 'c' and gets -2.
			int i = firstDiff(word, cand);
			char c = cand.charAt(i);
			p += isDoubled(cand, i) ? -2 : isVowel(c) ? -1 : 0;
		} else if (lc == lw - 1) {
			// The word has a letter too many; one beside its twin, as in "helllo", costs -1, any
			// other +1.
			p += isDoubled(word, firstDiff(cand, word)) ? -1 : 1;
		} else if (lc == lw) {
			int diff = 0;
			int at = -1;
			for (int i = 0; i < lc; i++) {
				if (cand.charAt(i) != word.charAt(i)) {
					diff++;
					at = i;
				}
			}
			// Two differing places holding the same letters is a swap. diff is tested against 1
			// before at is read, so at = -1 is never used.
			if (diff == 2 && sameLetters(word, cand)) {
				p -= 1;
			} else if (diff != 1 || !(neighbours(word.charAt(at), cand.charAt(at)) || isVowel(word.charAt(at)) && isVowel(cand.charAt(at)))) {
				p += 2;
			}
		} else {
			// Two edits that change the length cost 2 per letter.
			p += 2 * Math.abs(lc - lw);
		}
		return p;
	}

	/** The first index where the shorter string differs from the longer one. */
	private static int firstDiff(String shorter, String longer) {
		int i = 0;
		while (i < shorter.length() && shorter.charAt(i) == longer.charAt(i)) {
			i++;
		}
		return i;
	}

	/** Whether the letter at i is the same as one next to it. */
	private static boolean isDoubled(String s, int i) {
		// An index equal to the length, a letter added at the end, gives false.
		return i < s.length() && (i > 0 && s.charAt(i - 1) == s.charAt(i) || i + 1 < s.length() && s.charAt(i + 1) == s.charAt(i));
	}

	private static boolean sameLetters(String a, String b) {
		char[] x = a.toCharArray();
		char[] y = b.toCharArray();
		java.util.Arrays.sort(x);
		java.util.Arrays.sort(y);
		return java.util.Arrays.equals(x, y);
	}

	private static boolean isVowel(char c) {
		return "aeiouy".indexOf(c) >= 0;
	}

	private static boolean neighbours(char a, char b) {
		for (int r = 0; r < KEY_ROWS.length; r++) {
			int i = KEY_ROWS[r].indexOf(a);
			if (i < 0) {
				continue;
			}
			for (int s = Math.max(0, r - 1); s <= Math.min(KEY_ROWS.length - 1, r + 1); s++) {
				int j = KEY_ROWS[s].indexOf(b);
				// Same row one column apart, or the row above or below within one column; a key is
				// not its own neighbour.
				if (j >= 0 && Math.abs(i - j) <= 1 && (r != s || i != j)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Gives the suggestion the case of the word: all capitals, or a capital first letter. */
	static String matchCase(String word, String suggestion) {
		// All capitals needs two or more characters and a letter, so a single capital such as "I"
		// only capitalises the first letter.
		if (word.length() > 1 && word.equals(word.toUpperCase(Locale.ENGLISH)) && !word.equals(word.toLowerCase(Locale.ENGLISH))) {
			return suggestion.toUpperCase(Locale.ENGLISH);
		}
		if (Character.isUpperCase(word.charAt(0))) {
			return capitalize(suggestion);
		}
		// Otherwise the suggestion keeps its listed case, so a name stays capitalised.
		return suggestion;
	}
}
