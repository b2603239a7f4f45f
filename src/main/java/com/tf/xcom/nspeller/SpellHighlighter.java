package com.tf.xcom.nspeller;

import com.tf.write.AppSettings;
import com.tf.write.model.Element;
import com.tf.write.model.TextRange;
import com.tf.write.model.XMLDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Checking while typing: finds the misspelled words of a part of a document for the renderer to
 * underline, and tells its listeners to repaint when the marks may have changed (checking started
 * or stopped, a word added to the user dictionary). Words inside field codes are not checked.
 */
public class SpellHighlighter {

	/** Every highlighter alive, for {@link #refreshAll()}. */
	private static final Map<SpellHighlighter, Boolean> ALL = Collections.synchronizedMap(new WeakHashMap<SpellHighlighter, Boolean>());

	private final EventListenerList listeners = new EventListenerList();
	private final SpellDictionary dictionary;
	private boolean running;

	/** A highlighter over the dictionary of this run, running when checking while typing is on. */
	public SpellHighlighter() {
		this(SpellDictionary.getInstance());
	}

	/**
	 * @param dictionary
	 *            the dictionary to check against
	 */
	public SpellHighlighter(SpellDictionary dictionary) {
		this.dictionary = dictionary;
		// The setting is read only here; later changes reach this highlighter only through start()
		// or stop().
		this.running = AppSettings.spellCheckEnabled;
		// Weak keys drop a highlighter once nothing else holds it, so it never has to be removed
		// from ALL.
		ALL.put(this, Boolean.TRUE);
	}

	/** Starts marking misspelled words. */
	public void start() {
		running = true;
		refresh();
	}

	/**
	 * Stops marking misspelled words.
	 *
	 * @param clear
	 *            whether the marks shown are removed now
	 */
	public void stop(boolean clear) {
		running = false;
		if (clear) {
			refresh();
		}
	}

	/**
	 * @return whether misspelled words are marked
	 */
	public boolean isRunning() {
		// False while the dictionary is unavailable, even after start().
		return running && dictionary.isAvailable();
	}

	/** Tells the listeners to repaint the marks. */
	public void refresh() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
			l.stateChanged(e);
		}
	}

	/** Refreshes every highlighter, as after a change of the user dictionary. */
	public static void refreshAll() {
		List<SpellHighlighter> all;
		synchronized (ALL) {
			// Iterating a synchronized map's key set needs its lock. The listeners run after the
			// copy, outside the lock.
			all = new ArrayList<SpellHighlighter>(ALL.keySet());
		}
		for (SpellHighlighter h : all) {
			h.refresh();
		}
	}

	/**
	 * @param l
	 *            told when the marks need repainting
	 */
	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(ChangeListener.class, l);
	}

	/**
	 * The misspelled words that overlap a part of a document; empty while not running.
	 *
	 * @param doc
	 *            the document
	 * @param start
	 *            the first offset of the part
	 * @param end
	 *            the offset after the part
	 * @return the ranges of the misspelled words, in order
	 */
	public TextRange[] getMisspelledRanges(XMLDocument doc, int start, int end) {
		if (!isRunning()) {
			return new TextRange[0];
		}
		// Whole paragraphs are read so that words and field codes are seen from their start.
		int from = paragraphStart(doc, Math.max(0, Math.min(start, doc.getLength() - 1)));
		// The end never falls below from, so the length passed to getText is never negative.
		int to = Math.min(doc.getLength(), Math.max(end, from));
		if (to > from) {
			// Reading on to the end of the paragraph that holds the last offset keeps a word cut
			// by end whole. The end is capped at getLength().
			Element p = doc.getParagraphElement(Math.max(from, to - 1));
			to = p == null ? to : Math.max(to, Math.min(doc.getLength(), p.getEndOffset()));
		}
		List<TextRange> out = new ArrayList<TextRange>();
		for (TextRange r : findMisspelled(dictionary, doc.getText(from, to - from), from)) {
			// Only words overlapping [start, end) are kept. A word ending exactly at start is left
			// out.
			if (r.getEnd() > start && r.getStart() < end) {
				out.add(r);
			}
		}
		return out.toArray(new TextRange[out.size()]);
	}

	/**
	 * @param doc
	 *            the document
	 * @param offset
	 *            an offset in or just after a word
	 * @return the misspelled word at the offset, or null
	 */
	public TextRange getMisspelledWordAt(XMLDocument doc, int offset) {
		// The window reaches one character back, so a word ending exactly at the offset (caret
		// just after it) still overlaps. Both ends are inclusive here.
		for (TextRange r : getMisspelledRanges(doc, Math.max(0, offset - 1), offset + 1)) {
			if (r.getStart() <= offset && offset <= r.getEnd()) {
				return r;
			}
		}
		return null;
	}

	/**
	 * @param word
	 *            a misspelled word
	 * @param max
	 *            the most suggestions wanted
	 * @return suggestions for it, best first
	 */
	public List<String> getSuggestions(String word, int max) {
		return dictionary.suggest(word, max);
	}

	private static int paragraphStart(XMLDocument doc, int offset) {
		Element p = doc.getParagraphElement(offset);
		return p == null ? offset : Math.min(offset, p.getStartOffset());
	}

	/**
	 * The misspelled words of a text: words are runs of letters and digits, with apostrophes
	 * inside; field codes (from a field begin to its separator or end) are skipped.
	 *
	 * @param dictionary
	 *            the dictionary
	 * @param text
	 *            the text
	 * @param base
	 *            the document offset of the text
	 * @return the ranges of the misspelled words, as document offsets
	 */
	public static List<TextRange> findMisspelled(SpellDictionary dictionary, String text, int base) {
		List<TextRange> out = new ArrayList<TextRange>();
		// One entry per open field: whether its code is being read.
		List<Boolean> fields = new ArrayList<Boolean>();
		// Counts open fields whose code is still being read. A word is checked only when it is
		// zero, so a word in an inner field's code is skipped even when the outer field is already
		// in its result.
		int codes = 0;
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			if (c == XMLDocument.FIELD_BEGIN) {
				fields.add(Boolean.TRUE);
				codes++;
			} else if (c == XMLDocument.FIELD_SEPARATOR && !fields.isEmpty() && fields.get(fields.size() - 1)) {
				fields.set(fields.size() - 1, Boolean.FALSE);
				codes--;
			} else if (c == XMLDocument.FIELD_END && !fields.isEmpty()) {
				// An end closes the innermost field. The count drops only if its separator was not
				// seen, since the separator already took it down. An end with no open field is
				// skipped.
				if (fields.remove(fields.size() - 1)) {
					codes--;
				}
			} else if (Character.isLetterOrDigit(c)) {
				int s = i;
				// An apostrophe stays in the word only when a word character follows it, so
				// "don't" is one word and "dogs'" stops before the apostrophe. A word must start
				// with a letter or digit; marks only continue it.
				while (i < n && (isWordChar(text.charAt(i)) || (isApostrophe(text.charAt(i)) && i + 1 < n && isWordChar(text.charAt(i + 1))))) {
					i++;
				}
				if (codes == 0 && !dictionary.isCorrect(text.substring(s, i))) {
					out.add(new TextRange(base + s, base + i));
				}
				// i is already past the word, so the i++ below is skipped.
				continue;
			}
			i++;
		}
		return out;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || Character.getType(c) == Character.NON_SPACING_MARK;
	}

	private static boolean isApostrophe(char c) {
		return c == '\'' || c == '\u2019';
	}
}
