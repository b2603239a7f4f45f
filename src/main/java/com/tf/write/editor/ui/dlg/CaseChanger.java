package com.tf.write.editor.ui.dlg;

import com.tf.write.model.XMLDocument;

/**
 * The conversions of the change case dialog: sentence case, lowercase, uppercase, title case,
 * toggled case, half and full width (kinds 1 to 7); each keeps the text's length.
 */
final class CaseChanger
{
	private CaseChanger()
	{
	}

	/** {@code text} converted to case kind {@code type}. */
	static String convert(String text, int type)
	{
		// Every kind maps one char to one char, so the result has the same length; apply depends
		// on this.
		StringBuilder b = new StringBuilder(text.length());
		boolean start = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// The original previous char, not its converted form.
			char prev = i == 0 ? ' ' : text.charAt(i - 1);
			switch (type) {
			case 1:
				c = start && Character.isLetter(c) ? Character.toUpperCase(c) : Character.toLowerCase(c);
				break;
			case 2:
				c = Character.toLowerCase(c);
				break;
			case 3:
				c = Character.toUpperCase(c);
				break;
			case 4:
				// A letter after a letter, digit or apostrophe is lowered, so "don't" keeps a
				// lowercase t.
				c = Character.isLetterOrDigit(prev) || prev == '\'' ? Character.toLowerCase(c) : Character.toUpperCase(c);
				break;
			case 5:
				c = Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c);
				break;
			case 6:
				// The full-width forms U+FF01 to U+FF5E are ASCII ! to ~ shifted by 0xFEE0, so
				// U+FF21 becomes 'A'. The ideographic space becomes a plain space.
				c = c == '\u3000' ? ' ' : c >= '\uff01' && c <= '\uff5e' ? (char) (c - 0xfee0) : c;
				break;
			case 7:
				c = c == ' ' ? '\u3000' : c >= '!' && c <= '~' ? (char) (c + 0xfee0) : c;
				break;
			default:
			}
			// a sentence starts at the text's start and after . ! ? or a paragraph mark
			if (Character.isLetter(c)) {
				start = false;
			} else if (c == '.' || c == '!' || c == '?' || c == XMLDocument.PARAGRAPH_MARK) {
				start = true;
			}
			b.append(c);
		}
		return b.toString();
	}

	/** Converts the range in place, character by character, so each keeps its formatting. */
	static void apply(XMLDocument doc, int start, int end, int type)
	{
		String text = doc.getText(start, end - start);
		String changed = convert(text, type);
		// Paired with endEdit in finally, so an exception still closes the edit.
		doc.beginEdit(start);
		try {
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) != changed.charAt(i)) {
					// Only changed chars are replaced, so every other char keeps its formatting.
					doc.replaceText(start + i, 1, String.valueOf(changed.charAt(i)), null);
				}
			}
		} finally {
			doc.endEdit();
		}
	}
}
