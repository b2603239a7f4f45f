package com.tf.common.help;

import java.awt.Desktop;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of help targets by numeric help id (0 = contents, 100 and up = online pages). A
 * target is available when one is registered and the desktop can open it.
 */
public final class HelpAccess {

	private static final Map<Integer, String> targets = new HashMap<Integer, String>();

	private HelpAccess() {
	}

	/** Registers (or, with null, removes) the address of a help id. */
	public static synchronized void register(int helpId, String address) {
		if (address == null)
			targets.remove(helpId);
		else
			targets.put(helpId, address);
	}

	/** Returns the address registered for a help id, or null. */
	public static synchronized String getTarget(int helpId) {
		return targets.get(helpId);
	}

	/** Returns whether a help id has a target the desktop can open. */
	public static boolean isAvailable(int helpId) {
		return getTarget(helpId) != null && canBrowse();
	}

	/**
	 * Opens the target of a help id in the browser; returns false when it is not available or
	 * could not be opened.
	 */
	public static boolean open(int helpId) {
		if (!isAvailable(helpId))
			return false;
		try {
			Desktop.getDesktop().browse(new URI(getTarget(helpId)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean canBrowse() {
		return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
	}
}
