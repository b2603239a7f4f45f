package com.tf.xcom.nspeller;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One run of the spelling checker over a {@link SpellIterator}: finds the next misspelled word,
 * suggests corrections and carries out the choices of the spelling dialog (change, change all,
 * ignore, ignore all, add to the user dictionary).
 */
public class SpellCheckSession {

	/** The most suggestions shown. */
	public static final int MAX_SUGGESTIONS = 8;

	private final SpellIterator iterator;
	private final SpellDictionary dictionary;
	private final Map<String, String> changeAll = new HashMap<String, String>();
	private String token;
	private int wordStart;
	private int wordEnd;
	private String word;
	/**
	 * Empty until next() finds a word; the list from emptyList() cannot be changed.
	 */
	private List<String> suggestions = Collections.emptyList();
	private boolean finished;

	/**
	 * @param iterator
	 *            the words to check
	 * @param dictionary
	 *            the dictionary to check against
	 */
	public SpellCheckSession(SpellIterator iterator, SpellDictionary dictionary) {
		this.iterator = iterator;
		this.dictionary = dictionary;
	}

	/**
	 * Moves to the next misspelled word and selects it; words earlier chosen for "Change All" are
	 * replaced on the way.
	 *
	 * @return the word, or null when the end is reached
	 */
	public String next() {
		// Each token from the iterator is checked. Only its first misspelled word is used, at
		// offsets within the token.
		for (token = iterator.getWord(); token != null; token = iterator.getWord()) {
			List<com.tf.write.model.TextRange> bad = SpellHighlighter.findMisspelled(dictionary, token, 0);
			if (bad.isEmpty()) {
				continue;
			}
			wordStart = bad.get(0).getStart();
			wordEnd = bad.get(0).getEnd();
			word = token.substring(wordStart, wordEnd);
			// A word chosen earlier for Change All is replaced without stopping, and the search
			// goes on with the next token.
			String replacement = changeAll.get(word);
			if (replacement != null) {
				iterator.replaceWord(inToken(replacement));
				continue;
			}
			iterator.selectWord();
			suggestions = dictionary.suggest(word, MAX_SUGGESTIONS);
			return word;
		}
		// Reached at the end: the session is finished and shows no word.
		word = null;
		suggestions = Collections.emptyList();
		finished = true;
		return null;
	}

	/** The token read from the iterator with its misspelled word replaced. */
	private String inToken(String replacement) {
		// Keeps the rest of the token: token "teh," with the word at 0 to 3 and "the" gives
		// "the,".
		return token.substring(0, wordStart) + replacement + token.substring(wordEnd);
	}

	/**
	 * @return the misspelled word shown, or null when done
	 */
	public String getWord() {
		return word;
	}

	/**
	 * @return the suggestions for the word, best first
	 */
	public List<String> getSuggestions() {
		return suggestions;
	}

	/**
	 * @return whether every word has been checked
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * Replaces the word and moves on.
	 *
	 * @param replacement
	 *            the new word
	 * @return the next misspelled word, or null
	 */
	public String change(String replacement) {
		// Choosing the word itself changes nothing and only moves on.
		if (word != null && !word.equals(replacement)) {
			iterator.replaceWord(inToken(replacement));
			iterator.acceptSuggestion(replacement);
		}
		return next();
	}

	/**
	 * Replaces the word everywhere and moves on.
	 *
	 * @param replacement
	 *            the new word
	 * @return the next misspelled word, or null
	 */
	public String changeAll(String replacement) {
		if (word != null && !word.equals(replacement)) {
			// Keyed by the word exactly as written, so "Teh" and "teh" are separate entries.
			changeAll.put(word, replacement);
			iterator.replaceAllMatches(inToken(replacement));
			iterator.acceptSuggestion(replacement);
		}
		return next();
	}

	/**
	 * Leaves the word as it is and moves on.
	 *
	 * @return the next misspelled word, or null
	 */
	public String ignore() {
		return next();
	}

	/**
	 * Leaves the word as it is wherever it comes, until the program ends.
	 *
	 * @return the next misspelled word, or null
	 */
	public String ignoreAll() {
		if (word != null) {
			dictionary.ignore(word);
			SpellHighlighter.refreshAll();
		}
		return next();
	}

	/**
	 * Adds the word to the user dictionary and moves on.
	 *
	 * @return the next misspelled word, or null
	 */
	public String add() {
		if (word != null) {
			dictionary.addWord(word);
			SpellHighlighter.refreshAll();
		}
		return next();
	}
}
