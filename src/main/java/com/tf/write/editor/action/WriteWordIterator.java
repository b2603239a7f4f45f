/*
 * Feeds a spell checker one word at a time from an edit context and applies its corrections to the
 * document. position moves forward as getWord finds each word, and range and currentWord hold the
 * last word found for replaceWord, selectWord and replaceAllMatches. A word that starts a field is
 * read as the field's non-code text. focusAndRestore puts the caret back and calls the listener
 * without a null check, so setListener must come before it.
 */
package com.tf.write.editor.action;

import com.tf.write.AppSettings;
import com.tf.write.debug.DebugLog;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ModelException;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.FieldContext;
import com.tf.write.model.field.FieldException;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.util.TextRange;
import com.tf.write.model.util.WordFinder;
import com.tf.write.model.view5.formatInfo.FormatInfo;
import com.tf.write.resource.WriteActionResource;
import com.tf.xcom.nspeller.SpellIterator;
import com.tf.xcom.nspeller.SpellListener;

import java.awt.Rectangle;

public class WriteWordIterator implements SpellIterator {
	private EditContext host;
	/**
	 * Offset where the next search starts. -1 marks the end of the words and makes findNextWord
	 * return null.
	 */
	private int position = 0;
	/**
	 * Range of the last word found. replaceWord, selectWord and getSuggestion act on it, and null
	 * means no word was found.
	 */
	private TextRange range = null;
	private String currentWord = null;
	private SpellListener listener = null;
	/**
	 * Caret offset taken at construction, which focusAndRestore restores when it is not negative.
	 */
	private int caretOffset = -1;

	public WriteWordIterator(EditContext host) {
		this.host = host;
		caretOffset = host.getCaretPosition();
	}

	/**
	 * @see com.tf.xcom.nspeller.SpellIterator#getWord()
	 */
	public String getWord() {
		return findNextWord();
	}

	/**
	 * @return the next word.
	 */
	private String findNextWord() {
		if (position < 0) {
			return null;
		}
		
		XMLDocument document = host.getDocument();
		try {
			// findWordAt searches from position, and null means there are no more words.
			range = WordFinder.findWordAt(position, host);
			if (range != null) {
				Element elem = document.getElementAt(range.getStart(),
						XML.Tag.CHARACTER);
				// When the word begins a field, the text is collected from the field range
				// instead, and runs marked as field code are skipped.
				if (ElementUtil.isFieldBegin(elem.getAttributes())) {
					Field.initialize();
					FieldRange fr = ComplexField.getRange(range.getStart(),
							host);
					new FieldContext(fr, host);
					StringBuffer fieldText = new StringBuffer();
					int end = fr.end;
					// i jumps to each character element's end, so runs [10,14) and [14,20) are
					// visited at 10 and then at 14.
					for (int i = fr.start; i < end; i = elem.getEnd()) {
						elem = document.getElementAt(i, XML.Tag.CHARACTER);

						if (!ElementUtil.isFieldCode(elem.getAttributes())) {
							try {
								fieldText.append(document.getText(elem
										.getStart(), elem.getEnd()
										- elem.getStart()));
							} catch (ModelException e) {
								e.printStackTrace();
							}
						}
					}
					currentWord = fieldText.toString();
				} else {
					currentWord = document.getText(range.getStart(), range
							.getLength());
				}
				// The next search starts right after this word, so start 30 with length 5 gives
				// 35.
				position = range.getStart() + range.getLength();
			} else {
				position = -1;
				currentWord = null;
			}
		} catch (ModelException e) {
			e.printStackTrace();
		}
		// Removes every occurrence of the first skipped character from the word.
		if (currentWord != null) {
			StringBuffer result = new StringBuffer(currentWord.length());
			for (int i = 0; i < currentWord.length(); i++) {
				if (currentWord.charAt(i) != XMLDocument.SKIPPED_CHARS[0]) {
					result.append(currentWord.charAt(i));
				}
			}
			currentWord = result.toString();
		}

		// clear layout cache
		if (AppSettings.layoutCacheEnabled) {
			FormatInfo fi = host.getLayout()
					.getPageContainer(host).getPage(0).getLayoutInfo()
					.getFormats().getFormatAt(position);
			if (null != fi)
				fi.setValid(false);
			host.getContext().getLayoutCache().invalidate();
		}

		return currentWord;
	}

	/**
	 * @see com.tf.xcom.nspeller.SpellIterator#replaceWord(String)
	 */
	public void replaceWord(String newWord) {
		if (range == null) {
			return;
		}

		// position comes back shifted by the change in length, so the next search starts after the
		// replaced word.
		position = replaceText(newWord, range.getStart(), range.getLength(),
				host, position);
	}

	/**
	 * Replaces length characters at start with newWord between beginEdit and endEdit and keeps
	 * their formatting. For a field start it copies the attributes of the character just after the
	 * field's end, and otherwise those of the first character. Returns pos moved by the
	 * difference: pos 50 with "teh" (3) replaced by "these" (5) gives 52.
	 */
	public static int replaceText(String newWord, int start, int length,
			EditContext host, int pos) {
		XMLDocument document = host.getDocument();
		Element elem = document.getElementAt(start, XML.Tag.CHARACTER);
		AttributeSet2 attr = null;

		if (ElementUtil.isFieldBegin(elem.getAttributes())) {
			Field.initialize();
			FieldRange fr = ComplexField.getRange(start, host);
			try {
				ComplexField field = (ComplexField) Field.evaluate(
						new FieldContext(fr, host), host.getComponent(), null);

				if (null != field) {
					int endPtr = field.getStartPosition();
					int codeEnd = field.getCodeEnd();
					endPtr = ComplexField.findFieldEnd(endPtr, host, codeEnd);

					endPtr++;
					if (endPtr >= 0) {
						attr = ElementUtil.createAttributes(document.getElementAt(endPtr, XML.Tag.CHARACTER)
								.getAttributes(), null);
					}
				}
			} catch (FieldException e1) {
				e1.printStackTrace();
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}

		// Falls back to the first character's attributes when the text is not a field or the field
		// lookup gave nothing.
		if (attr == null) {
			attr = ElementUtil.createAttributes(elem.getAttributes(), null);
		}

		try {
			document.beginEdit(host.getCaretPosition(), WriteActionResource.getResourceMap().get("CheckSpell")[1]);
			document.replaceContent(start, length, newWord, null);
			document.applyAttributes(start, newWord.length(), attr, false);
			pos += (newWord.length() - length);
		} catch (ModelException e) {
			e.printStackTrace();
		} finally {
			// endEdit is in finally, so the edit closes even when the replacement throws.
			document.endEdit();
		}
		return pos;
	}

	/**
	 * @see com.tf.xcom.nspeller.SpellIterator#replaceAllMatches(String)
	 */
	public void replaceAllMatches(String newWord) {
		if (currentWord == null) {
			return;
		}

		if (range == null) {
			return;
		}

		if (currentWord.equals(newWord)) {
			return;
		}

		XMLDocument document = host.getDocument();
		document.beginEdit(host.getCaretPosition());
		String original = currentWord;

		int currentPosition = position;
		// reset changes only position, and currentWord is still non-null here, so the loop starts.
		reset();

		// findNextWord sets currentWord to null once no word is left, which ends the loop.
		while (currentWord != null) {
			String word = findNextWord();

			if (word == null) {
				continue;
			}

			if (original.equals(word)) {
				replaceWord(newWord);
			}
		}

		// Restores the scan position that was saved before the rescan.
		position = currentPosition;

		document.endEdit();
	}

	/**
	 * @see com.tf.xcom.nspeller.SpellIterator#selectWord()
	 */
	public void selectWord() {		
		if (range == null) {
			return;
		}				
		// The selection spans the whole word, from its start to start plus length.
		host.setSelection(range.getStart(), range.getStart() + range.getLength());		
		if (listener != null) {					
			try {
				Rectangle rect = host.getLayout().getCaretRect(host, range.getStart());
				if (rect != null) {
					scrollToRect(rect);
				}
			} catch (ModelException ex) {
				if(DebugLog.enabled)
					DebugLog.setEnabled(false);
				return;
			}
		}else{
		    if(DebugLog.enabled)
                DebugLog.setEnabled(false);
		}
	}

	/**
	 * Asks the listener to move just above the word's screen rect when there is room, and just
	 * below it otherwise. This happens only when the word overlaps the listener's bounds: a word
	 * at y 500 with bounds height 300 gives y 200, and a word at y 100 goes to 100 plus the word's
	 * height.
	 */
	private void scrollToRect(Rectangle rect) {
		if (!overlapsVisible(rect)) {
			return;
		}

		Rectangle componentBounds = listener.getBounds(host
				.getComponent());
		rect = toScreenRect(rect);

		if (rect.y - componentBounds.height >= 0) {
			// try to scroll to the upper part
			listener.setLocation(host.getComponent(),
					componentBounds.x, rect.y - componentBounds.height);
			return;
		} else {
			// try to scroll to the bottom part
			listener.setLocation(host.getComponent(),
					componentBounds.x, rect.y + rect.height);
		}
	}

	/**
	 * Both rectangles are in screen coordinates, so the test compares like with like.
	 */
	private boolean overlapsVisible(Rectangle r) {
		r = toScreenRect(r);
		Rectangle visible = listener.getBounds(host.getComponent());

		if (visible.intersects(r)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clones the rectangle so the caller's copy is untouched, moves it by the host's screen
	 * location and narrows it to width 1.
	 */
	private Rectangle toScreenRect(Rectangle rect) {
		rect = (Rectangle) rect.clone();
		rect.x += host.getLocationOnScreen().x;
		rect.y += host.getLocationOnScreen().y;
		rect.width = 1;
		return rect;
	}

	/**
	 * @see com.tf.xcom.nspeller.SpellIterator#reset()
	 */
	public void reset() {
		position = 0;
	}

	/**
	 * @see com.tf.xcom.nspeller.SpellIterator#focusAndRestore()
	 */
	public void focusAndRestore() {
		host.requestFocusInWindow();
		// A caret taken at construction wins, and otherwise the host's last caret position is
		// used.
		if (caretOffset >= 0) {
			host.setCaretPosition(caretOffset);
		} else {
			host.setCaretPosition(host.getLastCaretPosition());
		}

		// Only an active listener gets the relayout and the refresh.
		if (listener.isActive()) {
			if (AppSettings.layoutCacheEnabled) {
				host.getContext().getLayoutCache()
						.relayout();
			}
			listener.refresh();
		}
	}

	/**
	 * @see com.tf.xcom.nspeller.SpellIterator#getSuggestion()
	 */
	public String getSuggestion() {
		String suggestions = range.getText();
		return suggestions;
	}

	/**
	 * @see com.tf.xcom.nspeller.SpellIterator#acceptSuggestion(String)
	 */
	public void acceptSuggestion(String suggestion) {
	}

	/**
	 * @see com.tf.xcom.nspeller.SpellIterator#setListener(SpellListener)
	 */
	public void setListener(SpellListener l) {
		listener = l;
	}
}
