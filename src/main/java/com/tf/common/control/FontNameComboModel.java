package com.tf.common.control;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Combo-box model of the installed font family names in the default locale, loaded on first use.
 */
public class FontNameComboModel extends ItemListModel {

	private static final long serialVersionUID = 1L;

	@Override
	protected void loadItems() {
		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames(Locale.getDefault());
		// A mutable copy because Arrays.asList has a fixed size; the environment's order is kept.
		items = new ArrayList(Arrays.asList(names));
		// Setting the flag stops ensureLoaded from querying the graphics environment again.
		initialized = true;
	}

	/**
	 * Returns whether a font family of this name is installed.
	 */
	public boolean containsFont(String name) {
		return name != null && contains(name);
	}
}
