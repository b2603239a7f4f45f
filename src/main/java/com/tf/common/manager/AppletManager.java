package com.tf.common.manager;

import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import java.applet.AppletContext;

import javax.swing.JApplet;

import com.tf.write.WriteApplet;

/**
 * The application's manager when it runs inside applets: besides what {@link AppManager} offers it
 * keeps, per host applet, the document path, title and link state the page shows, and reports
 * each change (and the applet's release) to the host page: the applet's {@link AppletContext}
 * when it is a {@link HostPage}.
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

	/** A host page that wants to know what its applets show. */
	public interface HostPage {
		/**
		 * @param applet
		 *            the applet that changed
		 * @param property
		 *            "title", "path", "linked" or "released"
		 * @param value
		 *            the new value (for "linked" the linked file, or null when unlinked)
		 */
		void appletChanged(JApplet applet, String property, Object value);
	}

	/**
	 * An applet's entry stays until release(applet) removes it. Getters never add one.
	 */
	private final Map<JApplet, AppletState> states = new HashMap<>();

	private AppletManager() {
	}

	/**
	 * @return the applet manager, installed as the application's manager on first use
	 */
	public static synchronized AppletManager getInstance() {
		// A plain AppManager made earlier is replaced. After that, AppManager.getInstance also
		// returns this manager, and every later call reuses it.
		AppManager current = AppManager.getInstance();
		if (current instanceof AppletManager)
			return (AppletManager) current;
		AppletManager manager = new AppletManager();
		setInstance(manager);
		return manager;
	}

	private static AppletState state(JApplet applet) {
		// The entry is created on the first set, so setters work for applets not seen before.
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
		// A WriteApplet also drops the entry kept under its host applet.
		if (applet instanceof WriteApplet)
			getInstance().states.remove(((WriteApplet) applet).getHostApplet());
		// The page is told after both entries are gone.
		report(applet, "released", null);
	}

	/** Tells the page of {@code applet} (when it listens) that {@code property} changed. */
	private static void report(JApplet applet, String property, Object value) {
		AppletContext page;
		// getAppletContext throws NullPointerException when the applet has no stub, that is when
		// no host started it.
		try {
			page = applet == null ? null : applet.getAppletContext();
		} catch (NullPointerException noStub) {
			page = null; // not started by a host
		}
		// A context that is not a HostPage hears nothing. The state is still stored.
		if (page instanceof HostPage)
			((HostPage) page).appletChanged(applet, property, value);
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
		report(applet, "path", path);
	}

	/**
	 * @param applet
	 *            a host applet
	 * @param title
	 *            the title to show
	 */
	public static void setTitle(JApplet applet, String title) {
		state(applet).title = title;
		report(applet, "title", title);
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
		// When unlinked, the page gets null even if a target was passed. The stored target keeps
		// what was passed.
		report(applet, "linked", linked ? target : null);
	}

	/**
	 * @param applet
	 *            a host applet
	 * @return the title set for it, or null
	 */
	public static String getTitle(JApplet applet) {
		// Reads without creating an entry, so an unknown applet gives null.
		AppletState s = getInstance().states.get(applet);
		return s == null ? null : s.title;
	}
}
