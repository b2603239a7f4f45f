package com.tf.xcom.nspeller;

/**
 * The words of a document as the spelling checker walks them: the checker asks for one word after
 * another, and may select, replace or leave each one.
 */
public interface SpellIterator {

	/**
	 * Moves to the next word.
	 *
	 * @return the next word, or null at the end
	 */
	String getWord();

	/**
	 * Replaces the current word.
	 *
	 * @param newWord
	 *            the replacement
	 */
	void replaceWord(String newWord);

	/**
	 * Replaces every word equal to the current one, in the whole document.
	 *
	 * @param newWord
	 *            the replacement
	 */
	void replaceAllMatches(String newWord);

	/** Selects the current word so that the user sees it. */
	void selectWord();

	/** Goes back to the first word. */
	void reset();

	/** Gives the focus back to the document and puts the caret back where it was. */
	void focusAndRestore();

	/**
	 * @return the text of the current word's range
	 */
	String getSuggestion();

	/**
	 * Called when the user has taken a suggestion for the current word.
	 *
	 * @param suggestion
	 *            the word taken
	 */
	void acceptSuggestion(String suggestion);

	/**
	 * @param l
	 *            the checker that drives this iterator
	 */
	void setListener(SpellListener l);
}
