package com.tf.write;

import com.tf.common.util.IniSettings;
import com.tf.write.util.MathUtil;
import com.tf.write.viewer.ui.dlg.CaptionSettings;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The application's settings. Most are static (shared by all windows): window bounds, full screen,
 * formatting marks, field shading, auto-save, spell check, line-break characters, recent files,
 * units and the last directory. Per-window ones (toolbar, ruler and scroll bar visibility, normal
 * and full-screen) are instance fields. {@link #load(Object)} and {@link #save(Object)} copy every
 * non-final boolean, int and String field, and the {@link WriteOptions}, to and from the settings
 * store, the {@link IniSettings} loaded last, under the field's name. Some settings are known to the
 * callers under several names; each such group is stored once, under its first name, and after a
 * change through any of the names the changed value is the one saved.
 */
public class AppSettings {

	/** Bookmark list filter: every visible bookmark. */
	public static final int BOOKMARK_TYPE = 0;

	/** Bookmark list filter of the field panels. */
	public static final int BOOKMARK_LIST_TYPE = 0;

	/** Bookmark list filter of the formula dialog. */
	public static final int BOOKMARK_LIST_MODE = 0;

	/** Bookmark list filter that adds the hidden bookmarks of notes. */
	public static final int NOTE_BOOKMARK_TYPE = 1;

	/** The unit lengths are shown in when none is chosen. */
	public static final int DEFAULT_UNIT = MathUtil.INCH;

	/** Names of one setting, the first being the one stored. */
	private static final String[][] ALIASES = {
		{ "fullScreenMode", "fullScreen" },
		{ "showAllFormattingMarks", "showAllMarks" },
		{ "showParagraphMarks", "showParaMarks" },
		{ "autoSaveMinutes", "autoSaveInterval" },
		{ "fieldShading", "fieldShadingDefault" },
		{ "windowX", "defaultX" }, { "windowY", "defaultY" },
		{ "windowWidth", "defaultWidth" }, { "windowHeight", "defaultHeight" },
		{ "standardBar", "standardToolBarLegacy", "standardBarVisible", "normalToolBarTop" },
		{ "formatBar", "formatToolBarLegacy", "formatBarVisible", "normalToolBar2" },
		{ "insertBar", "tableToolBarLegacy", "tableBarVisible", "normalToolBar3" },
		{ "drawBar", "drawingToolBarLegacy", "drawingBarVisible", "normalToolBar5", "normalCommandBar" },
		{ "tableBar", "outliningToolBarLegacy", "normalToolBar7" },
		{ "formsToolBar", "formsBarVisible" },
		{ "fullScreenStandardBar", "fullScreenToolBarTop" },
		{ "fullScreenFormatBar", "fullScreenToolBar2" },
		{ "fullScreenInsertBar", "fullScreenToolBar3" },
		{ "fullScreenDrawBar", "fullScreenToolBar5", "fullScreenCommandBar" },
		{ "fullScreenTableBar", "fullScreenToolBar7" },
		{ "horizontalRuler", "normalLeftRuler" },
		{ "verticalRuler", "verticalRulerShown", "normalRightRuler" },
		{ "horizontalScrollBar", "horizontalScrollShown" },
		{ "verticalScrollBar", "verticalScrollShown" },
		{ "fullScreenHorizontalScrollBar", "alternateHorizontalScrollShown" },
		{ "fullScreenVerticalScrollBar", "alternateVerticalScrollShown" },
	};

	/** Fields stored by {@link IniSettings} itself rather than by the window's settings. */
	private static final Set<String> OWN_FIELDS = Set.of("picturePanelVisible", "restrictedPicturePanelVisible");

	/**
	 * Default for both noLineStartChars and defaultNoLineStartChars. The two are separate
	 * settings, each stored under its own name.
	 */
	private static final String STANDARD_NO_LINE_START = "!%),.:;?]}\u00b0\u2019\u201d\u2032\u2033\u2103\u3009\u300b\u300d\u300f\u3011\u3015\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0";

	private static final String STANDARD_NO_LINE_END = "([\\{\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uffe6";

	/**
	 * Null until setStore is called, and load and save do nothing while it is null. readOwnFields
	 * and writeOwnFields swap it for the length of one call.
	 */
	private static IniSettings store;

	/** Values as last loaded or saved, to tell which name of a setting was changed. */
	private static final Map<String, Object> stored = new HashMap<>();

	/**
	 * Newest first. Saved as recent.0, recent.1 and so on, in this order.
	 */
	private static final List<String> recentFiles = new ArrayList<>();

	/**
	 * Paths whose conversion notice was already shown. It is never cleared, so each path gets its
	 * notice once per run.
	 */
	private static final Set<String> noticedFiles = new HashSet<>();

	// Window
	public static int windowX, windowY, windowWidth, windowHeight;
	/**
	 * Second names of windowX to windowHeight (see ALIASES). saveFrameState sets both names, so
	 * either one reads the new bounds.
	 */
	public static int defaultX, defaultY, defaultWidth, defaultHeight;
	public static boolean maximized, zoomed;
	/**
	 * fullScreen is a second name of fullScreenMode and is stored under fullScreenMode.
	 * isRulerShown and isPanelVisible test fullScreenMode only.
	 */
	public static boolean fullScreenMode, fullScreen;
	public static boolean ribbonMode;
	public static boolean restrictedMode;
	public static int autoStartView;

	// Marks and view
	public static boolean showAllFormattingMarks, showAllMarks;
	public static boolean showParagraphMarks, showParaMarks;
	public static boolean showTabChars, showSpaces, showHiddenText, showOptionalBreaks, showOptionalHyphens;
	public static boolean showBookmarks;
	public static boolean showHiddenBookmarks;
	public static int bookmarkFilter = BOOKMARK_TYPE;
	public static boolean fieldShading = true, fieldShadingDefault = true;
	public static boolean hideLine;
	public static boolean statusBarVisible = true;
	public static boolean layoutCacheEnabled = true;
	public static int rulerTextSize = 9;

	// Editing and files
	public static int autoSaveMinutes = 10, autoSaveInterval = 10;
	/**
	 * Not in ALIASES, so it is stored apart from autoSaveMinutes and autoSaveInterval, which share
	 * one key.
	 */
	public static int defaultAutoSaveInterval = 10;
	public static boolean alwaysCreateBackup;
	public static boolean spellCheckEnabled = true;
	public static boolean spellCheckAllDocuments;
	public static String noLineStartChars = STANDARD_NO_LINE_START;
	public static String noLineEndChars = STANDARD_NO_LINE_END;
	public static String defaultNoLineStartChars = STANDARD_NO_LINE_START;
	public static String defaultNoLineEndChars = STANDARD_NO_LINE_END;
	/**
	 * addRecentFile trims the list to this count. Lowering it shortens the list only at the next
	 * add or trimRecentFiles call.
	 */
	public static int recentFileCount = 4;
	/**
	 * Empty means none chosen yet. getLastDirectory then gives the home directory.
	 */
	public static String lastDirectory = "";
	public static String defaultExtension = ".xml";
	public static int openFileType, saveFileType;
	public static int measurementUnit = MathUtil.INCH;
	public static int rulerUnit = MathUtil.INCH;
	public static int defaultFontSizeIndex;

	/** The print options: background, hidden text, field codes, pages in reverse order. */
	public static boolean printBackground = true, printHiddenText, printFieldCodes, printReverse;

	/** The publish dialog's last choice. */
	public static final PublishOptions publishOptions = new PublishOptions();

	// Per window: normal view
	public boolean standardBar = true, standardToolBarLegacy = true, standardToolBarRibbon = true, standardBarVisible = true, normalToolBarTop = true;
	public boolean formatBar = true, formatToolBarLegacy = true, formatToolBarRibbon = true, formatBarVisible = true, normalToolBar2 = true;
	public boolean insertBar, normalToolBar3;
	public boolean drawBar, drawingToolBarLegacy, drawingToolBarRibbon, drawingBarVisible, normalToolBar5;
	/**
	 * tableToolBarLegacy and tableBarVisible are names of insertBar's setting, and
	 * outliningToolBarLegacy is a name of tableBar's (see ALIASES). Every Ribbon field is stored
	 * under its own name.
	 */
	public boolean tableBar, tableToolBarLegacy, tableToolBarRibbon, tableBarVisible, normalToolBar7;
	public boolean tabBar, fontEffectBar;
	public boolean formsToolBar, formsBarVisible;
	public boolean outliningToolBarLegacy, outliningToolBarRibbon;
	public boolean pictureToolBarLegacy, pictureToolBarRibbon;
	public boolean headerFooterBarVisible, previewBarVisible;
	public boolean normalCommandBar;
	public boolean horizontalRuler = true, normalLeftRuler = true;
	public boolean verticalRuler = true, verticalRulerShown = true, normalRightRuler = true;
	public boolean horizontalScrollBar = true, horizontalScrollShown = true;
	public boolean verticalScrollBar = true, verticalScrollShown = true;
	public boolean mainPanel = true;
	public int viewMode = 11;
	public boolean layoutLocked;

	// Per window: full screen
	public boolean fullScreenStandardBar, fullScreenToolBarTop;
	public boolean fullScreenFormatBar, fullScreenToolBar2;
	public boolean fullScreenInsertBar, fullScreenToolBar3;
	public boolean fullScreenDrawBar, fullScreenToolBar5;
	public boolean fullScreenTableBar, fullScreenToolBar7;
	public boolean fullScreenCommandBar;
	public boolean fullScreenStatusBar;
	public boolean fullScreenLeftRuler, fullScreenRightRuler;
	public boolean fullScreenHorizontalScrollBar, alternateHorizontalScrollShown;
	public boolean fullScreenVerticalScrollBar = true, alternateVerticalScrollShown = true;
	public boolean fullScreenMainPanel = true;
	public int fullScreenViewMode = 11;

	// Kept on the settings file object
	public boolean picturePanelVisible, restrictedPicturePanelVisible;

	/** The file type and extension last chosen in the publish dialog. */
	public static class PublishOptions {
		/** Row of the file type table, or -1 for none chosen. */
		public int fileType = -1;
		/** The extension typed, or empty. */
		public String extension = "";
	}

	/**
	 * @param settings
	 *            the settings that {@link #load(Object)} and {@link #save(Object)} work on
	 */
	protected static void setStore(IniSettings settings) {
		store = settings;
	}

	// ---------------------------------------------------------------- storage

	/** The settings fields of a class, static and per-window ones together. */
	private static List<Field> fields(Class<?> type) {
		// Only public, non-final boolean, int and String fields count, so private state, constants
		// and publishOptions are left out. Static and instance fields come back together.
		List<Field> list = new ArrayList<>();
		for (Field f : type.getDeclaredFields()) {
			int m = f.getModifiers();
			Class<?> t = f.getType();
			if (Modifier.isFinal(m) || !Modifier.isPublic(m))
				continue;
			if (t == boolean.class || t == int.class || t == String.class)
				list.add(f);
		}
		return list;
	}

	/**
	 * The alias group holding the name, or null when the name has no other names.
	 */
	private static String[] group(String name) {
		for (String[] g : ALIASES)
			for (String n : g)
				if (n.equals(name))
					return g;
		return null;
	}

	/**
	 * Boolean text other than "true" (in any case) reads as false. Int text that does not parse
	 * gives null, so the field takes the value of its setting's first name. String text is taken
	 * as it is.
	 */
	private static Object parse(Class<?> type, String text) {
		if (type == boolean.class)
			return Boolean.valueOf(text);
		if (type == int.class) {
			try {
				return Integer.valueOf(text);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return text;
	}

	private static void read(Object target, List<Field> list, String prefix) {
		for (Field f : list) {
			String[] g = group(f.getName());
			// Every name of a group reads the same key: the prefix plus the first name.
			String key = prefix + (g == null ? f.getName() : g[0]);
			String text = store.get(key);
			Object value = text == null ? null : parse(f.getType(), text);
			try {
				// Without a stored value every name of a setting takes the value of its first name.
				if (value == null)
					value = (g == null ? f : f.getDeclaringClass().getDeclaredField(g[0])).get(target);
				f.set(target, value);
				// Remembers the value per key, so write can tell which name was changed since.
				stored.put(key, value);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void write(Object target, List<Field> list, String prefix) {
		Map<String, Object> values = new LinkedHashMap<>();
		try {
			for (Field f : list) {
				String[] g = group(f.getName());
				String key = prefix + (g == null ? f.getName() : g[0]);
				Object value = f.get(target);
				// before is null for a key never loaded or saved, and then the first name's value
				// is kept. Example: stored false, fullScreenMode false, fullScreen true; the true
				// of fullScreen is saved.
				Object before = stored.get(key);
				// Of several names, the first that differs from the stored value is the changed one.
				if (!values.containsKey(key) || (values.get(key).equals(before) && !value.equals(before)))
					values.put(key, value);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		for (Map.Entry<String, Object> e : values.entrySet()) {
			store.put(e.getKey(), String.valueOf(e.getValue()));
			stored.put(e.getKey(), e.getValue());
		}
		// Every name of a setting now holds the saved value.
		read(target, list, prefix);
	}

	/**
	 * true gives the OWN_FIELDS; false gives every other settings field, static ones included.
	 */
	private static List<Field> ownFields(boolean own) {
		List<Field> list = new ArrayList<>();
		for (Field f : fields(AppSettings.class))
			if (OWN_FIELDS.contains(f.getName()) == own)
				list.add(f);
		return list;
	}

	/**
	 * Reads the fields a settings file keeps on itself.
	 *
	 * @param file
	 *            the settings file just read
	 */
	protected static void readOwnFields(IniSettings file) {
		// read and write use the static store, so the file takes its place for this call only and
		// the previous store comes back afterwards.
		IniSettings previous = store;
		store = file;
		read(file, ownFields(true), "");
		store = previous;
	}

	/**
	 * Writes the fields a settings file keeps on itself.
	 *
	 * @param file
	 *            the settings file about to be written
	 */
	protected static void writeOwnFields(IniSettings file) {
		IniSettings previous = store;
		store = file;
		write(file, ownFields(true), "");
		store = previous;
	}

	/**
	 * Takes the settings from the store: the shared ones, this window's ones, the view options,
	 * recent files, caption labels and the publish choice. Without a store nothing changes.
	 *
	 * @param window
	 *            the window the settings are for
	 */
	public void load(Object window) {
		if (store == null)
			return;
		// Shared and per-window fields come first. The WriteOptions fields follow, read with a
		// null target and keys starting with "options.".
		read(this, ownFields(false), "");
		read(null, fields(WriteOptions.class), "options.");
		recentFiles.clear();
		// Reads recent.0, recent.1 and so on up to the first missing index, so entries after a gap
		// are not read.
		for (int i = 0; store.get("recent." + i) != null; i++)
			recentFiles.add(store.get("recent." + i));
		// A missing key gives the text "null", which does not parse, so fileType keeps its value.
		Object type = parse(int.class, String.valueOf(store.get("publish.fileType")));
		if (type != null)
			publishOptions.fileType = (Integer) type;
		if (store.get("publish.extension") != null)
			publishOptions.extension = store.get("publish.extension");
		LabelRegistry.load(store);
	}

	/**
	 * Puts the settings into the store, which the caller then saves. Without a store nothing
	 * happens.
	 *
	 * @param window
	 *            the window the settings come from
	 */
	public void save(Object window) {
		if (store == null)
			return;
		write(this, ownFields(false), "");
		write(null, fields(WriteOptions.class), "options.");
		// Clears the old entries first, so a list shorter than the stored one leaves no tail for
		// load to read back.
		for (int i = 0; store.get("recent." + i) != null; i++)
			store.put("recent." + i, null);
		for (int i = 0; i < recentFiles.size(); i++)
			store.put("recent." + i, recentFiles.get(i));
		store.put("publish.fileType", String.valueOf(publishOptions.fileType));
		store.put("publish.extension", publishOptions.extension);
		LabelRegistry.save(store);
	}

	/** Same as {@link #load(Object)}, when a window starts using the settings. */
	public void attach(Object window) {
		load(window);
	}

	/** Same as {@link #save(Object)}, when a window stops using the settings. */
	public void detach(Object window) {
		save(window);
	}

	/**
	 * Remembers a frame's bounds and state for the next start.
	 *
	 * @param frame
	 *            the frame that closes
	 */
	public static void saveFrameState(Frame frame) {
		int state = frame.getExtendedState();
		// Maximized needs both directions; zoomed means maximized in one direction only.
		maximized = (state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
		zoomed = !maximized && (state & Frame.MAXIMIZED_BOTH) != 0;
		// Bounds are kept only for a normal, not full-screen frame of nonzero width, so the next
		// start restores the last unmaximized size.
		if (!maximized && !zoomed && !fullScreenMode && frame.getWidth() > 0) {
			windowX = defaultX = frame.getX();
			windowY = defaultY = frame.getY();
			windowWidth = defaultWidth = frame.getWidth();
			windowHeight = defaultHeight = frame.getHeight();
		}
	}

	/**
	 * @return whether no window bounds were stored yet, so windows take default bounds
	 */
	public boolean useDefaultBounds() {
		return windowWidth <= 0 || windowHeight <= 0;
	}

	// ---------------------------------------------------------------- directories and recent files

	/** @return the directory file dialogs open in, the user's home until one was chosen */
	public static String getLastDirectory() {
		return lastDirectory == null || lastDirectory.isEmpty() ? getDefaultDirectory() : lastDirectory;
	}

	/** @param directory the directory a file was last opened from */
	public static void setLastDirectory(String directory) {
		if (directory != null)
			lastDirectory = directory;
	}

	/** @return the directory new documents are saved to by default */
	public static String getDefaultDirectory() {
		return System.getProperty("user.home") + File.separator;
	}

	/**
	 * Puts a file first in the recent-file list, which keeps {@link #recentFileCount} entries.
	 *
	 * @param path
	 *            the file opened or saved
	 */
	public static void addRecentFile(String path) {
		// Removing first moves a path already listed to the front instead of listing it twice.
		// Paths compare as exact strings.
		recentFiles.remove(path);
		recentFiles.add(0, path);
		trimRecentFiles(recentFileCount);
	}

	/**
	 * @param index
	 *            a position in the recent-file list, 0 for the latest
	 * @return the file there, or null
	 */
	public static String getRecentFile(int index) {
		return index >= 0 && index < recentFiles.size() ? recentFiles.get(index) : null;
	}

	/** @return how many recent files are listed */
	public static int getRecentFileListSize() {
		return recentFiles.size();
	}

	/** @param count the number of recent files to keep */
	public static void trimRecentFiles(int count) {
		// Math.max stops a negative count from emptying the list and then removing at index -1.
		while (recentFiles.size() > Math.max(0, count))
			recentFiles.remove(recentFiles.size() - 1);
	}

	/**
	 * @param path
	 *            a file in a format that is converted on opening
	 * @return true the first time in this run, so the conversion notice is shown once per file
	 */
	public static boolean isNoticeRequired(String path) {
		return noticedFiles.add(path);
	}

	// ---------------------------------------------------------------- per-window views

	/** @return whether the horizontal ruler shows */
	public boolean isHorizontalRulerVisible() {
		return horizontalRuler;
	}

	/** @param visible whether the horizontal ruler shows */
	public void setHorizontalRulerVisible(boolean visible) {
		// Both names change together, so the value save stores does not depend on which name
		// differs.
		horizontalRuler = normalLeftRuler = visible;
	}

	/** @return whether the rulers show in the current arrangement, normal or full screen */
	public boolean isRulerShown() {
		return fullScreenMode ? isAlternateRulerShown() : isHorizontalRulerVisible();
	}

	/** @return whether the ruler shows in the alternate (full-screen) arrangement */
	public boolean isAlternateRulerShown() {
		return fullScreenLeftRuler;
	}

	/** @return whether the vertical ruler shows */
	public boolean isVerticalRulerVisible() {
		return verticalRuler;
	}

	/** @param visible whether the vertical ruler shows */
	public void setVerticalRulerVisible(boolean visible) {
		// All three names change together, for the same reason as in setHorizontalRulerVisible.
		verticalRuler = verticalRulerShown = normalRightRuler = visible;
	}

	/** Same as {@link #setVerticalRulerVisible(boolean)}. */
	public void setVerticalRuler(boolean visible) {
		setVerticalRulerVisible(visible);
	}

	/** @return the view mode of the normal arrangement */
	public int getViewMode() {
		return viewMode;
	}

	/** @return the view mode of the full-screen arrangement */
	public int getFullScreenViewMode() {
		return fullScreenViewMode;
	}

	/** @return whether the document panel shows in the normal arrangement */
	public boolean getNormalMainPanel() {
		return mainPanel;
	}

	/** @return whether the document panel shows in full screen */
	public boolean getFullScreenMainPanel() {
		return fullScreenMainPanel;
	}

	/** @return whether the document panel shows in the current arrangement */
	public boolean isPanelVisible() {
		return fullScreenMode ? fullScreenMainPanel : mainPanel;
	}

	/** @return whether the window layout may not be changed */
	public boolean isLayoutLocked() {
		return layoutLocked;
	}

	// ---------------------------------------------------------------- caption labels

	/**
	 * The caption labels: the built-in Equation, Figure and Table, and those the user adds, with
	 * their numbering.
	 */
	public static class LabelRegistry {

		/**
		 * Filled with the built-in labels on first use; empty means not yet filled.
		 */
		private static final List<CaptionSettings> settings = new ArrayList<>();

		private static List<CaptionSettings> list() {
			if (settings.isEmpty()) {
				// The built-in names come from the IDS_CAPTION_LABELS string resource, in its
				// order.
				for (String name : com.tf.write.resource.StringResources.getStringArray("IDS_CAPTION_LABELS")) {
					CaptionSettings s = new CaptionSettings(name);
					s.builtIn = true;
					settings.add(s);
				}
			}
			return settings;
		}

		/** @return all labels, built-in first */
		public static CaptionSettings[] getSettings() {
			return list().toArray(new CaptionSettings[0]);
		}

		/** Same as {@link #getSettings()}. */
		public static CaptionSettings[] getLabels() {
			return getSettings();
		}

		/**
		 * @param index
		 *            0 equation, 1 figure, 2 table
		 * @return the name of that built-in label
		 */
		public static String getLabelName(int index) {
			return list().get(index).name;
		}

		/**
		 * @param name
		 *            a label name (any case)
		 * @return its settings, or null
		 */
		public static CaptionSettings getSetting(String name) {
			// Ignores case. A null name matches nothing.
			for (CaptionSettings s : list())
				if (s.name.equalsIgnoreCase(name))
					return s;
			return null;
		}

		/** Same as {@link #getSetting(String)} for a name given as an object. */
		public static CaptionSettings getSetting(Object name) {
			return name == null ? null : getSetting(name.toString());
		}

		/** @return whether a label of that name exists */
		public static boolean contains(String name) {
			return getSetting(name) != null;
		}

		/** @param setting a new label */
		public static void addSetting(CaptionSettings setting) {
			// A name already present, in any case, is not added again.
			if (!contains(setting.name))
				list().add(setting);
		}

		/** @param name the label to remove; built-in labels stay */
		public static void removeLabel(String name) {
			list().removeIf(s -> !s.builtIn && s.name.equalsIgnoreCase(name));
		}

		static void load(IniSettings store) {
			String names = store.get("caption.labels");
			if (names == null)
				return;
			// Copy taken before the list is cleared. It restores built-in flags, and built-in
			// labels the stored list leaves out.
			List<CaptionSettings> builtIn = new ArrayList<>(list());
			settings.clear();
			for (String name : names.split("\\|")) {
				// Empty names, from a blank list or a doubled separator, are skipped.
				if (name.isEmpty())
					continue;
				CaptionSettings s = new CaptionSettings(name);
				for (CaptionSettings b : builtIn)
					s.builtIn |= b.builtIn && b.name.equals(name);
				// The appended separators give a short or missing entry at least five parts; a
				// missing entry reads "null||||". Example: "1|true" gives "1", "true" and empty
				// parts after them.
				String[] v = (store.get("caption." + name) + "||||").split("\\|", -1);
				// An empty or "null" format keeps the CaptionSettings default.
				s.numberFormat = v[0].isEmpty() || v[0].equals("null") ? s.numberFormat : v[0];
				s.includeChapter = Boolean.parseBoolean(v[1]);
				s.excludeLabel = Boolean.parseBoolean(v[2]);
				s.styleIndex = v[3].matches("\\d+") ? Integer.parseInt(v[3]) : 0;
				s.separatorIndex = v[4].matches("\\d+") ? Integer.parseInt(v[4]) : 0;
				settings.add(s);
			}
			// Built-ins missing from the stored list go to the end.
			for (CaptionSettings b : builtIn)
				if (b.builtIn && !contains(b.name))
					settings.add(b);
		}

		static void save(IniSettings store) {
			StringBuilder names = new StringBuilder();
			for (CaptionSettings s : list()) {
				names.append(names.length() > 0 ? "|" : "").append(s.name);
				// Parts are in the order load reads them. A null numberFormat is written as
				// "null", which load treats as none.
				store.put("caption." + s.name, s.numberFormat + "|" + s.includeChapter + "|" + s.excludeLabel + "|" + s.styleIndex + "|" + s.separatorIndex);
			}
			// Entries of removed labels stay in the store but are no longer listed, so load skips
			// them.
			store.put("caption.labels", names.toString());
		}
	}
}
