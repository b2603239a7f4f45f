/*
 * Checks that AppSettings, WriteOptions, the caption label registry and an IniFile flag survive a
 * save and a load through jcomposer.ini. A system property points the config directory at a temp
 * directory. Most settings are static, so the test sets values, saves them, overwrites them with
 * other values, loads, and expects the saved values back.
 */
package com.tf.write;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.manager.AppManager;
import com.tf.common.util.IniFile;
import com.tf.write.viewer.ui.dlg.CaptionSettings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppSettingsTest {

	@TempDir
	Path dir;

	/**
	 * Opens the ini file under section JComposer in the current config directory; it must run
	 * after the property is set so the file lands in the temp directory.
	 */
	private IniFile open() {
		String path = AppManager.getInstance().getConfigDirectory() + File.separator + "jcomposer.ini";
		IniFile ini = new IniFile(path, "JComposer");
		ini.load();
		return ini;
	}

	@Test
	void settingsSurviveSaveAndLoadThroughTheIniFile() throws Exception {
		System.setProperty(AppManager.CONFIG_DIR_PROPERTY, dir.toString());
		IniFile ini = open();
		AppSettings.windowWidth = 0; // a window of an earlier test in this JVM stored its bounds
		AppSettings options = new AppSettings();
		// With the window width at 0 no bounds are stored, so the default bounds are used.
		options.load(null);
		assertTrue(options.useDefaultBounds());

		AppSettings.windowX = 30;
		AppSettings.windowWidth = 800;
		AppSettings.windowHeight = 600;
		AppSettings.setLastDirectory("/docs/");
		// The list keeps 2 files, so of three added the oldest drops, the newest, c.xml, comes
		// first, and index 2 is null.
		AppSettings.recentFileCount = 2;
		AppSettings.addRecentFile("/docs/a.xml");
		AppSettings.addRecentFile("/docs/b.xml");
		AppSettings.addRecentFile("/docs/c.xml");
		AppSettings.autoSaveMinutes = 7;
		AppSettings.noLineStartChars = "!?";
		AppSettings.showAllMarks = true; // changed through its second name
		options.standardToolBarLegacy = false; // likewise
		options.setVerticalRulerVisible(false);
		WriteOptions.zoom = 150;
		AppSettings.LabelRegistry.addSetting(new CaptionSettings("Chart"));
		// Figure is a built-in label whose flag changes; Chart is added now and removed before
		// loading, so its return proves the load.
		AppSettings.LabelRegistry.getSetting("Figure").includeChapter = true;
		ini.picturePanelVisible = true;
		options.save(null);
		ini.save();
		// The saved file begins with its section header.
		assertTrue(Files.readString(dir.resolve("jcomposer.ini")).startsWith("[JComposer]"));

		AppSettings.windowX = 0;
		AppSettings.windowWidth = 0;
		AppSettings.setLastDirectory("/elsewhere/");
		AppSettings.trimRecentFiles(0);
		// The chained assignments reset both names of each setting.
		AppSettings.autoSaveMinutes = AppSettings.autoSaveInterval = 1;
		AppSettings.noLineStartChars = "";
		AppSettings.showAllMarks = AppSettings.showAllFormattingMarks = false;
		WriteOptions.zoom = 100;
		AppSettings.LabelRegistry.removeLabel("Chart");

		IniFile again = open();
		AppSettings loaded = new AppSettings();
		loaded.load(null);
		assertEquals(30, AppSettings.windowX);
		// Loading windowX also sets defaultX.
		assertEquals(30, AppSettings.defaultX);
		assertFalse(loaded.useDefaultBounds());
		assertEquals("/docs/", AppSettings.getLastDirectory());
		assertEquals(2, AppSettings.getRecentFileListSize());
		assertEquals("/docs/c.xml", AppSettings.getRecentFile(0));
		assertNull(AppSettings.getRecentFile(2));
		assertEquals(7, AppSettings.autoSaveInterval);
		assertEquals("!?", AppSettings.noLineStartChars);
		assertTrue(AppSettings.showAllFormattingMarks);
		assertFalse(loaded.standardBar);
		assertFalse(loaded.isVerticalRulerVisible());
		assertTrue(loaded.isHorizontalRulerVisible());
		assertEquals(150, WriteOptions.zoom);
		// "chart" in lower case finds the label saved as "Chart", so lookup ignores case.
		assertNotNull(AppSettings.LabelRegistry.getSetting("chart"));
		assertTrue(AppSettings.LabelRegistry.getSetting("Figure").includeChapter);
		assertTrue(AppSettings.LabelRegistry.getSetting("Table").builtIn);
		assertTrue(again.picturePanelVisible);
	}
}
