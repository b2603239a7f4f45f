package com.tf.write.resource;

import com.tf.common.i18n.LocaleScriptChecker;
import com.tf.common.manager.ProductInfo;

import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts and shortcuts of the editor window's actions. The texts come from
 * {@code com/tf/write/resource/Actions.properties}, one entry per action name holding
 * {@code label|title|tooltip} (index 0 is the menu/button label, 1 the title of the dialog the action
 * opens, 2 the tooltip), plus {@code name.on} entries for labels that change while a setting is on.
 * The accelerator table is kept here in code, one row {action name, key code, modifiers} per
 * shortcut; its names are string literals because callers compare them by reference.
 */
public class WriteActionResource {

	/** Name of the bundle that holds the action texts. */
	public static final String BUNDLE_NAME = "com.tf.write.resource.Actions";

	/**
	 * The extended *_DOWN_MASK modifiers, the kind KeyStroke.getKeyStroke(int, int) expects.
	 */
	private static final Integer NONE = Integer.valueOf(0);
	private static final Integer CTRL = Integer.valueOf(KeyEvent.CTRL_DOWN_MASK);
	private static final Integer SHIFT = Integer.valueOf(KeyEvent.SHIFT_DOWN_MASK);
	private static final Integer ALT = Integer.valueOf(KeyEvent.ALT_DOWN_MASK);
	private static final Integer CTRL_SHIFT = Integer.valueOf(KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
	private static final Integer CTRL_ALT = Integer.valueOf(KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK);
	private static final Integer ALT_SHIFT = Integer.valueOf(KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);

	/**
	 * Rows that share a key code differ in their modifiers. Changing a name breaks the match with
	 * its entry in the action texts.
	 */
	private static final Object[][] ACCELERATORS = {
		{ "NewWrite", key(KeyEvent.VK_N), CTRL },
		{ "Open", key(KeyEvent.VK_O), CTRL },
		{ "Save", key(KeyEvent.VK_S), CTRL },
		{ "SaveAs", key(KeyEvent.VK_F12), NONE },
		{ "PrintDirect", key(KeyEvent.VK_P), CTRL },
		{ "PrintPreview", key(KeyEvent.VK_F2), CTRL },
		{ "Undo", key(KeyEvent.VK_Z), CTRL },
		{ "Redo", key(KeyEvent.VK_Y), CTRL },
		{ "Cut", key(KeyEvent.VK_X), CTRL },
		{ "Copy", key(KeyEvent.VK_C), CTRL },
		{ "Paste", key(KeyEvent.VK_V), CTRL },
		{ "SelectAll", key(KeyEvent.VK_A), CTRL },
		{ "FormatCopy", key(KeyEvent.VK_C), CTRL_SHIFT },
		{ "FormatPaste", key(KeyEvent.VK_V), CTRL_SHIFT },
		{ "Find", key(KeyEvent.VK_F), CTRL },
		{ "Replace", key(KeyEvent.VK_H), CTRL },
		{ "Goto", key(KeyEvent.VK_G), CTRL },
		{ "FnF5", key(KeyEvent.VK_F5), NONE },
		{ "CharBold", key(KeyEvent.VK_B), CTRL },
		{ "CharItalic", key(KeyEvent.VK_I), CTRL },
		{ "CharUnderline", key(KeyEvent.VK_U), CTRL },
		{ "DoubleUnderline", key(KeyEvent.VK_D), CTRL_SHIFT },
		{ "Font", key(KeyEvent.VK_D), CTRL },
		{ "Subscript", key(KeyEvent.VK_EQUALS), CTRL },
		{ "Superscript", key(KeyEvent.VK_EQUALS), CTRL_SHIFT },
		{ "IncreaseFont", key(KeyEvent.VK_CLOSE_BRACKET), CTRL },
		{ "DecreaseFont", key(KeyEvent.VK_OPEN_BRACKET), CTRL },
		{ "ClearFormat", key(KeyEvent.VK_SPACE), CTRL },
		{ "AlignLeft", key(KeyEvent.VK_L), CTRL },
		{ "AlignCenter", key(KeyEvent.VK_E), CTRL },
		{ "AlignRight", key(KeyEvent.VK_R), CTRL },
		{ "AlignJustify", key(KeyEvent.VK_J), CTRL },
		{ "AlignDistributed", key(KeyEvent.VK_J), CTRL_SHIFT },
		{ "IncreaseIndent", key(KeyEvent.VK_M), CTRL },
		{ "DecreaseIndent", key(KeyEvent.VK_M), CTRL_SHIFT },
		{ "ListBullet", key(KeyEvent.VK_L), CTRL_SHIFT },
		{ "SingleLineSpacing", key(KeyEvent.VK_1), CTRL },
		{ "DoubleLineSpacing", key(KeyEvent.VK_2), CTRL },
		{ "OneAndHalfLineSpacing", key(KeyEvent.VK_5), CTRL },
		{ "ApplyHeading1", key(KeyEvent.VK_1), CTRL_ALT },
		{ "ApplyHeading2", key(KeyEvent.VK_2), CTRL_ALT },
		{ "ApplyHeading3", key(KeyEvent.VK_3), CTRL_ALT },
		{ "ApplyNormal", key(KeyEvent.VK_N), CTRL_SHIFT },
		{ "PageBreak", key(KeyEvent.VK_ENTER), CTRL },
		{ "ColumnBreak", key(KeyEvent.VK_ENTER), CTRL_SHIFT },
		{ "SoftLineBreak", key(KeyEvent.VK_ENTER), SHIFT },
		// With Shift they extend the selection; a name's last row is the shortcut its menu item shows.
		{ "ParaUp", key(KeyEvent.VK_UP), CTRL_SHIFT },
		{ "ParaDown", key(KeyEvent.VK_DOWN), CTRL_SHIFT },
		{ "ParaUp", key(KeyEvent.VK_UP), CTRL },
		{ "ParaDown", key(KeyEvent.VK_DOWN), CTRL },
		{ "OverwriteMode", key(KeyEvent.VK_INSERT), NONE },
		{ "ShowHideAllMark", key(KeyEvent.VK_8), CTRL_SHIFT },
		{ "CheckSpell", key(KeyEvent.VK_F7), NONE },
		{ "WordCount", key(KeyEvent.VK_G), CTRL_SHIFT },
		{ "FieldUpdate", key(KeyEvent.VK_F9), NONE },
		{ "FieldSwitch", key(KeyEvent.VK_F9), SHIFT },
		{ "ViewFieldCodes", key(KeyEvent.VK_F9), ALT },
		{ "FieldUnlink", key(KeyEvent.VK_F9), CTRL_SHIFT },
		{ "FieldGoToNext", key(KeyEvent.VK_F11), NONE },
		{ "FieldGoToPrevious", key(KeyEvent.VK_F11), SHIFT },
		{ "FieldLock", key(KeyEvent.VK_F11), CTRL },
		{ "FieldUnlock", key(KeyEvent.VK_F11), CTRL_SHIFT },
		{ "InsertFieldDate", key(KeyEvent.VK_D), ALT_SHIFT },
		{ "InsertFieldTime", key(KeyEvent.VK_T), ALT_SHIFT },
		{ "InsertFieldPage", key(KeyEvent.VK_P), ALT_SHIFT },
		{ "Help", key(KeyEvent.VK_F1), NONE },
	};

	private static Map<String, String[]> resourceMap;

	private static Map<String, String> alternates;

	private WriteActionResource() {
	}

	/**
	 * Boxes the key code so a row can hold it in an Object[].
	 */
	private static Integer key(int code) {
		return Integer.valueOf(code);
	}

	/**
	 * Loads the action texts.
	 *
	 * @return whether they could be loaded
	 */
	public static synchronized boolean init() {
		// resourceMap doubles as the loaded flag; a missing bundle leaves it null so a later call
		// tries again.
		if (resourceMap != null)
			return true;
		ResourceBundle bundle;
		try {
			bundle = ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException e) {
			return false;
		}
		Map<String, String[]> map = new HashMap<>();
		Map<String, String> alt = new HashMap<>();
		for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
			String name = keys.nextElement();
			// Tokens are replaced before splitting, so a product name never shifts the label,
			// title and tooltip positions.
			String value = ProductInfo.replaceTokens(bundle.getString(name));
			// "Bold.on" becomes the alternate label of "Bold" and is kept out of the main map.
			if (name.endsWith(".on"))
				alt.put(name.substring(0, name.length() - 3), value);
			else
				map.put(name, value.split("\\|", -1));
		}
		// Callers get a read-only map; alternates are only read through getString.
		resourceMap = Collections.unmodifiableMap(map);
		alternates = alt;
		return true;
	}

	/** Same as {@link #init()}. */
	public static boolean initialize() {
		return init();
	}

	/**
	 * @return the map from action name to its {@code String[]} of label, title and tooltip
	 */
	public static Map<String, String[]> getResourceMap() {
		if (!init())
			throw new MissingResourceException("No action bundle", BUNDLE_NAME, "");
		return resourceMap;
	}

	/** Same as {@link #getResourceMap()}. */
	public static Map<String, String[]> getNameMap() {
		return getResourceMap();
	}

	/** Same as {@link #getResourceMap()}. */
	public static Map<String, String[]> getActionStrings() {
		return getResourceMap();
	}

	/**
	 * @param name
	 *            an action name
	 * @return the label the action shows while its setting is on, or its usual label when it has
	 *         no such label
	 */
	public static String getString(String name) {
		// getResourceMap runs first because it loads the bundle, which also fills alternates.
		String[] strings = getResourceMap().get(name);
		String alt = alternates.get(name);
		// When an alternate exists it is returned even if the action has no main entry.
		if (alt != null)
			return alt;
		if (strings == null)
			throw new MissingResourceException("No action " + name, BUNDLE_NAME, name);
		// Index 0 is the label; title and tooltip are at 1 and 2.
		return strings[0];
	}

	/**
	 * Marks the mnemonic of a label for a locale: where the mnemonic letter is not part of the label
	 * (scripts without Latin letters), it is appended in parentheses, e.g. "Format (O)".
	 *
	 * @param name
	 *            the action the label belongs to
	 * @param label
	 *            the label
	 * @param mnemonic
	 *            the mnemonic letter
	 * @param locale
	 *            the locale the label is shown in (a {@link Locale}; otherwise the default)
	 * @return the label to show
	 */
	public static String localize(String name, String label, String mnemonic, Object locale) {
		if (label == null || mnemonic == null || mnemonic.isEmpty())
			return label;
		// Anything other than a Locale, including null, means the default locale.
		Locale loc = locale instanceof Locale ? (Locale) locale : Locale.getDefault();
		// Compared in upper case with the root locale, so the match does not depend on
		// locale-specific case rules.
		boolean hasLetter = label.toUpperCase(Locale.ROOT).indexOf(mnemonic.toUpperCase(Locale.ROOT)) >= 0;
		// East Asian locales always get the suffix, even when the letter is in the label.
		if (hasLetter && !LocaleScriptChecker.isEastAsian(loc))
			return label;
		String suffix = "(" + mnemonic.toUpperCase(Locale.ROOT) + ")";
		if (label.endsWith("..."))
			return label.substring(0, label.length() - 3) + suffix + "...";
		return label + suffix;
	}

	/**
	 * @return the accelerator table, one row {action name, key code, modifiers} per shortcut
	 */
	public static Object[][] getAcceleratorTable() {
		// Returns the table itself, not a copy, so a row changed by a caller changes it for
		// everyone.
		return ACCELERATORS;
	}
}
