package com.tf.write.viewer.ui.control;

import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;
import com.tf.xcom.nspeller.SpellCheckSession;
import com.tf.xcom.nspeller.SpellHighlighter;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * Context-menu item offering a spelling suggestion for a misspelled word: its action command is
 * the suggestion and its start and end are the word's range, which the {@code Suggest} action
 * replaces with it.
 */
public class SuggestionMenuItem extends JMenuItem {

	private static final long serialVersionUID = 1L;

	private final String suggestion;
	private final int start;
	private final int end;

	/**
	 * @param suggestion
	 *            the word offered
	 * @param start
	 *            the start of the misspelled word
	 * @param end
	 *            the end of the misspelled word
	 */
	public SuggestionMenuItem(String suggestion, int start, int end) {
		// The label shown is the suggestion itself.
		super(suggestion);
		this.suggestion = suggestion;
		this.start = start;
		this.end = end;
	}

	/**
	 * The items for the misspelled word at an offset, each calling the listener (the
	 * {@code Suggest} action) when chosen.
	 *
	 * @param highlighter
	 *            the document's spell highlighter
	 * @param doc
	 *            the document
	 * @param offset
	 *            where the menu was asked for
	 * @param listener
	 *            what the items call
	 * @return the items, empty when no misspelled word is there
	 */
	public static List<SuggestionMenuItem> createItems(SpellHighlighter highlighter, XMLDocument doc, int offset, ActionListener listener) {
		List<SuggestionMenuItem> items = new ArrayList<SuggestionMenuItem>();
		// A null word means no misspelled word at the offset, and the list stays empty.
		TextRange word = highlighter.getMisspelledWordAt(doc, offset);
		if (word != null) {
			// Each item keeps the word's range as it stands now, and that range is what the
			// Suggest action replaces.
			String text = doc.getText(word.getStart(), word.getLength());
			// At most MAX_SUGGESTIONS items are made, in the order the highlighter returns them.
			for (String s : highlighter.getSuggestions(text, SpellCheckSession.MAX_SUGGESTIONS)) {
				SuggestionMenuItem item = new SuggestionMenuItem(s, word.getStart(), word.getEnd());
				item.addActionListener(listener);
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * @return the suggestion, whatever action is set
	 */
	public String getActionCommand() {
		// This always returns the suggestion, whatever setActionCommand was given.
		return suggestion;
	}

	/**
	 * @return the start of the misspelled word
	 */
	public int getStart() {
		return start;
	}

	/**
	 * @return the end of the misspelled word
	 */
	public int getEnd() {
		return end;
	}
}
