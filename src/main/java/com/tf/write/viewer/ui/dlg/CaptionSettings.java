package com.tf.write.viewer.ui.dlg;

/**
 * A caption label ("Figure", "Table"...) and how its captions are numbered. The label is the
 * sequence name of the caption's SEQ field; the name is what lists show.
 */
public class CaptionSettings {

	/** The name shown in lists. */
	public String name;

	/** The sequence name of the SEQ field. */
	public String label;

	/** Whether the label is one of the built-in ones, which cannot be deleted. */
	public boolean builtIn;

	/** Whether captions leave the label out and show only the number. */
	public boolean excludeLabel;

	/** Whether the chapter number is included. */
	public boolean includeChapter;

	/** The number format name of the SEQ field. */
	public String numberFormat = "ARABIC";

	/** The heading level (style index) chapters start with. */
	public int styleIndex;

	/** The index of the separator between chapter and number. */
	public int separatorIndex;

	/**
	 * @param name
	 *            the label's name, also its sequence name
	 */
	public CaptionSettings(String name) {
		// The label starts equal to the name; either can be changed later without affecting the
		// other.
		this.name = name;
		this.label = name;
	}

	/** @return the name, as lists show it */
	public String toString() {
		// Lists show this, so the label itself never appears in them.
		return name;
	}
}
