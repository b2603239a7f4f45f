package com.tf.common.manager;

import com.tf.common.help.HelpWindow;

import java.awt.Component;
import java.io.File;

/**
 * The application's environment: where configuration, auto-save and user files live, in which mode
 * the program runs, and the help topics. The configuration directory is {@code .write} in the
 * user's home unless the system property {@value #CONFIG_DIR_PROPERTY} names another one. The mode
 * flags start from system properties ({@code write.viewer}, {@code write.embedded},
 * {@code write.restricted}, {@code write.launcher}, {@code write.openDisabled},
 * {@code write.sortFiles}).
 */
public class AppManager {

	/** System property that moves the configuration directory. */
	public static final String CONFIG_DIR_PROPERTY = "write.config.dir";

	private static AppManager instance;

	/**
	 * These flags are read once, when the class loads. Later changes to the system properties are
	 * not seen; only the setters below change viewer and embedded mode afterwards.
	 */
	private static boolean viewerMode = Boolean.getBoolean("write.viewer");
	private static boolean embedded = Boolean.getBoolean("write.embedded");
	private static boolean restrictedMode = Boolean.getBoolean("write.restricted");
	private static boolean launcherMode = Boolean.getBoolean("write.launcher");
	private static boolean openDisabled = Boolean.getBoolean("write.openDisabled");
	private static boolean sortFiles = Boolean.getBoolean("write.sortFiles");
	/**
	 * volatile, so a value set by a background job is seen by whichever thread checks it before
	 * exit, without locking.
	 */
	private static volatile boolean busy;

	protected AppManager() {
	}

	/**
	 * @return the manager of this run (an {@link AppletManager} once an applet has started one)
	 */
	public static synchronized AppManager getInstance() {
		// Created lazily under the class lock. setInstance can replace it later, so callers should
		// not keep the result across an applet start.
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	/**
	 * Package-private, so that AppletManager can install itself. It takes the same class lock as
	 * getInstance.
	 */
	static synchronized void setInstance(AppManager manager) {
		instance = manager;
	}

	private static String ensure(File dir) {
		// Returns the path whether or not mkdirs succeeded. A failure shows only when the
		// directory is used.
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * @return the directory of the settings file, created if missing
	 */
	public String getConfigDirectory() {
		String dir = System.getProperty(CONFIG_DIR_PROPERTY);
		// An empty property counts as unset. With home /home/u this gives /home/u/.write.
		if (dir == null || dir.isEmpty())
			dir = System.getProperty("user.home") + File.separator + ".write";
		return ensure(new File(dir));
	}

	/** Same as {@link #getConfigDirectory()}. */
	public String getHomeDirectory() {
		return getConfigDirectory();
	}

	/**
	 * @return the directory of auto-saved copies used for recovery, created if missing
	 */
	public String getAutoSaveDirectory() {
		// Each call reads the property again and makes both the configuration directory and the
		// subdirectory when missing.
		return ensure(new File(getConfigDirectory(), "autosave"));
	}

	/** Same as {@link #getAutoSaveDirectory()}. */
	public String getRecoveryDirectory() {
		return getAutoSaveDirectory();
	}

	/**
	 * @return the directory of the user's own files (dictionaries, AutoCorrect lists), created if
	 *         missing
	 */
	public String getUserDirectory() {
		// Same rule as the auto-save directory: <config>/user, made together with its parent.
		return ensure(new File(getConfigDirectory(), "user"));
	}

	/**
	 * Shows a help topic in the help viewer (an unknown topic shows the contents).
	 *
	 * @param owner
	 *            the component the box belongs to
	 * @param topic
	 *            the topic id (0 = contents)
	 */
	public void show(Component owner, int topic) {
		HelpWindow.show(owner, topic);
	}

	/**
	 * @return always false: this build has no registration, so the register and updates items of
	 *         the help menu stay greyed
	 */
	public static boolean isRegistered() {
		return false;
	}

	/** @return whether only viewing (no editing) is offered */
	public static boolean isViewerMode() {
		return viewerMode;
	}

	/** @param on whether only viewing is offered */
	public static void setViewerMode(boolean on) {
		viewerMode = on;
	}

	/** @return whether the program runs embedded in a host, which hides its window list */
	public static boolean isEmbedded() {
		return embedded;
	}

	/** @param on whether the program runs embedded in a host */
	public static void setEmbedded(boolean on) {
		embedded = on;
	}

	/** @return whether options that touch the file system are restricted */
	public static boolean isRestrictedMode() {
		return restrictedMode;
	}

	/** @return whether the program was started standalone by its launcher */
	public static boolean isStandalone() {
		return launcherMode;
	}

	/** @return whether opening other files (recent files) is disabled */
	public static boolean isOpenDisabled() {
		return openDisabled;
	}

	/** @return whether recovered auto-save files are to be listed in date order */
	public static boolean isSortRequired() {
		return sortFiles;
	}

	/** Same as {@link #isSortRequired()}. */
	public static boolean isSortFilesEnabled() {
		return isSortRequired();
	}

	/** @return whether a background job (such as a save) is running, which delays exit */
	public static boolean isBusy() {
		return busy;
	}

	/** @param on whether a background job is running */
	public static void setBusy(boolean on) {
		busy = on;
	}
}
