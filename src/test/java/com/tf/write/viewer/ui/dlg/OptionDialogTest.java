/*
 * Opens the options dialog through the Preferences action on a view whose window is a recursive
 * proxy, then changes controls and confirms or cancels. The first test checks that the recent-file
 * count set in the dialog also trims the recent-file list. The second saves the view settings and
 * the ini file, resets the static settings, reloads both and checks the dialog's choices came
 * back. The instance field settings is what the proxy hands out as the window's view settings.
 */
package com.tf.write.viewer.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.manager.AppManager;
import com.tf.common.util.IniFile;
import com.tf.write.AppSettings;
import com.tf.write.EditorWindow;
import com.tf.write.editor.action.Preferences;
import com.tf.write.editor.ui.dlg.OptionDialog;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.control.StatusBar;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import javax.swing.JScrollBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens the options dialog through the Preferences action (needs a display, e.g. under
 * xvfb-run) and checks that what it sets survives saving and loading the settings file.
 */
class OptionDialogTest
{
	/**
	 * A fresh directory for each test, used as the configuration directory so the ini file starts
	 * empty.
	 */
	@TempDir
	Path dir;

	private final AppSettings settings = new AppSettings();

	/**
	 * One shared status bar, handed out by every proxy that asks for one.
	 */
	private static final StatusBar STATUS = new StatusBar(null);

	/** A window whose views end at {@code ctx} and whose view settings are {@link #settings}. */
	private Object proxy(Class<?> type, EditContext ctx)
	{
		// The proxy answers by return type, and any other interface type gets a new proxy of the
		// same kind, so chains of getters still end at ctx and settings.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			Class<?> r = m.getReturnType();
			return r == EditContext.class ? ctx : r == AppSettings.class ? settings : r == StatusBar.class ? STATUS
					: r == JScrollBar.class ? new JScrollBar() : r.isInterface() ? proxy(r, ctx)
					: r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
		});
	}

	private static IniFile openIni()
	{
		// The ini file lives in whatever configuration directory AppManager reports, which the
		// tests point at the temp directory first.
		IniFile ini = new IniFile(AppManager.getInstance().getConfigDirectory() + File.separator + "jcomposer.ini", "JComposer");
		ini.load();
		return ini;
	}

	/** A view in a window. */
	private EditContext view()
	{
		EditContext ctx = new EditContext("UTF-8");
		ctx.setEditorWindow((EditorWindow) proxy(EditorWindow.class, ctx));
		return ctx;
	}

	@Test
	void recentFileCountOfSixStaysSixAndKeepsSixFiles() throws Exception
	{
		// Must be set before the dialog or the ini file is opened, so both use the temp directory.
		System.setProperty(AppManager.CONFIG_DIR_PROPERTY, dir.toString());
		// Nine recent files with a limit of nine, so lowering the limit to six has files to drop.
		AppSettings.recentFileCount = 9;
		for (int i = 0; i < 9; i++) {
			AppSettings.addRecentFile("f" + i + ".xml");
		}
		EditContext ctx = view();
		FormatDialogsTest.run(new Preferences(), ctx, OptionDialog.class, "IDC_OK", d -> {
			assertEquals(9, d.getSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN"));
			d.setSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN", 6);
		});
		// Confirming six trims the list from nine entries to six.
		assertEquals(6, AppSettings.getRecentFileListSize());
		// Reopening and cancelling shows the stored count without changing it.
		FormatDialogsTest.run(new Preferences(), ctx, OptionDialog.class, "IDC_CANCEL",
				d -> assertEquals(6, d.getSpinValue("IDC_RCNT_USED_FILE_COUNT_SPIN")));
	}

	@Test
	void preferencesPersistThroughTheIniFile() throws Exception
	{
		System.setProperty(AppManager.CONFIG_DIR_PROPERTY, dir.toString());
		// Opened before the dialog runs, so this instance is the one saved after OK.
		IniFile ini = openIni();
		AppSettings.recentFileCount = 4;
		AppSettings.showTabChars = false;
		AppSettings.autoSaveMinutes = 120;
		// The vertical ruler is a per-view setting on the proxy's settings, unlike the static ones
		// above.
		settings.verticalRuler = true;
		FormatDialogsTest.run(new Preferences(), view(), OptionDialog.class, "IDC_OK", d -> {
			assertEquals(120, d.getSpinValue("IDC_AUTO_SAVE_SPIN"));
			assertFalse(d.isChecked("IDC_TAB_CHR_CHK"));
			d.setChecked("IDC_TAB_CHR_CHK", true);
			d.setChecked("IDC_V_RULER_CHK", false);
			d.setChecked("IDC_AUTO_SAVE_CHK", true);
			d.setSpinValue("IDC_AUTO_SAVE_SPIN", 25);
		});
		assertTrue(AppSettings.showTabChars);
		assertFalse(settings.verticalRuler);
		// Writes the view settings, then the ini file to disk.
		settings.save(null);
		ini.save();

		// The statics are reset so the assertions below can only pass if the values are read back
		// from the file.
		AppSettings.showTabChars = false;
		AppSettings.autoSaveMinutes = AppSettings.autoSaveInterval = 10;
		// Reading the saved file again from disk; the returned object isn't needed.
		openIni();
		AppSettings loaded = new AppSettings();
		loaded.load(null);
		assertTrue(AppSettings.showTabChars);
		assertEquals(25, AppSettings.autoSaveMinutes);
		assertFalse(loaded.verticalRuler);
	}
}
