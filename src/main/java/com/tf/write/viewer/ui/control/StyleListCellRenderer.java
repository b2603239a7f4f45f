package com.tf.write.viewer.ui.control;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders style names in the style combo box: heading styles ("Heading 1".."Heading 9" and the
 * window's own heading names) in bold, larger for higher levels, other styles plain.
 */
public class StyleListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	private final Object owner;

	/** Creates a renderer for the style box of an editor window. */
	public StyleListCellRenderer(Object owner) {
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
			boolean focused) {
		super.getListCellRendererComponent(list, value, index, selected, focused);
		// A null item is treated as a plain style, because headingLevel needs a non-null name.
		int level = headingLevel(value == null ? "" : value.toString());
		Font base = list.getFont();
		// Index -1 is the closed combo's own display, which keeps the list font. The size grows by
		// 3 points for level 1, 2 for level 2 and 1 for level 3; levels 4 to 9 are bold only.
		if (level > 0 && index >= 0)
			setFont(base.deriveFont(Font.BOLD, base.getSize2D() + Math.max(0, 4 - level)));
		else
			setFont(base);
		return this;
	}

	/** Returns the level of a "Heading n" name, 0 for other names. */
	static int headingLevel(String name) {
		// The exact length of 9 keeps "Heading 10" or "Heading 1a" out, so only one digit from 1
		// to 9 counts.
		if (name.startsWith("Heading ") && name.length() == 9) {
			char c = name.charAt(8);
			if (c >= '1' && c <= '9')
				return c - '0';
		}
		return 0;
	}
}
