package com.tf.common.manager;

import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JApplet;

/**
 * The application's manager when it runs inside applets: besides what {@link AppManager} offers it
 * keeps, per host applet, the document path, title and link state the page shows.
 */
@SuppressWarnings("removal")
public class AppletManager extends AppManager {

	/** What a host applet shows about its document. */
	static final class AppletState {
		String path;
		String title;
		boolean linked;
		Object linkTarget;
	}

	private final Map<JApplet, AppletState> states = new HashMap<>();

	private AppletManager() {
	}

	/**
	 * @return the applet manager, installed as the application's manager on first use
	 */
	public static synchronized AppletManager getInstance() {
		AppManager current = AppManager.getInstance();
		if (current instanceof AppletManager)
			return (AppletManager) current;
		AppletManager manager = new AppletManager();
		setInstance(manager);
		return manager;
	}

	private static AppletState state(JApplet applet) {
		return getInstance().states.computeIfAbsent(applet, a -> new AppletState());
	}

	/**
	 * @param applet
	 *            a host applet
	 * @return the container dialogs of that applet are owned by
	 */
	public Container getRootContainer(JApplet applet) {
		return applet.getRootPane();
	}

	/**
	 * Forgets a host applet.
	 *
	 * @param applet
	 *            the applet that stops
	 */
	public static void release(JApplet applet) {
		getInstance().states.remove(applet);
	}

	/**
	 * @param applet
	 *            a host applet
	 * @param path
	 *            the absolute path of its document
	 * @param title
	 *            the title to show
	 */
	public static void setDocumentPath(JApplet applet, String path, String title) {
		AppletState s = state(applet);
		s.path = path;
		s.title = title;
	}

	/**
	 * @param applet
	 *            a host applet
	 * @param title
	 *            the title to show
	 */
	public static void setTitle(JApplet applet, String title) {
		state(applet).title = title;
	}

	/**
	 * @param applet
	 *            a host applet
	 * @param linked
	 *            whether its document is linked to a file
	 * @param target
	 *            the linked file, or null
	 */
	public static void setDocumentLinked(JApplet applet, boolean linked, Object target) {
		AppletState s = state(applet);
		s.linked = linked;
		s.linkTarget = target;
	}

	/**
	 * @param applet
	 *            a host applet
	 * @return the title set for it, or null
	 */
	public static String getTitle(JApplet applet) {
		AppletState s = getInstance().states.get(applet);
		return s == null ? null : s.title;
	}
}
