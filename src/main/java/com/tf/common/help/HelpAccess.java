package com.tf.common.help;

import com.tf.write.resource.StringResources;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of help targets by numeric help id (0 = contents, 100 and up = online pages). A help
 * id's address is the one registered for it, else {@code IDS_HELP_<id>_URL} of the string
 * resources. A target is available when it has an address and a screen to show the help viewer
 * ({@link HelpWindow}, which stands in for the web browser) on.
 */
public final class HelpAccess {

	private static final Map<Integer, String> targets = new HashMap<Integer, String>();

	private HelpAccess() {
	}

	/** Registers (or, with null, removes) the address of a help id. */
	public static synchronized void register(int helpId, String address) {
		// Null removes the entry, so the resource address applies again.
		if (address == null)
			targets.remove(helpId);
		else
			targets.put(helpId, address);
	}

	/** Returns the address of a help id (registered, else from the resources), or null. */
	public static synchronized String getTarget(int helpId) {
		String address = targets.get(helpId);
		String key = "IDS_HELP_" + helpId + "_URL";
		// A registered address overrides the resource one. The resources are read only when none
		// is registered.
		return (address == null && StringResources.contains(key)) ? StringResources.getString(key) : address;
	}

	/** Returns whether a help id has a target the help viewer can show. */
	public static boolean isAvailable(int helpId) {
		// Also false when headless, since no window can be opened there.
		return getTarget(helpId) != null && canShow();
	}

	/**
	 * Shows the target of a help id in the help viewer; returns false when it is not available.
	 */
	public static boolean open(int helpId) {
		return open(null, helpId);
	}

	/**
	 * Shows the target of a help id in the help viewer over the owner's window; returns false when
	 * it is not available.
	 */
	public static boolean open(Component owner, int helpId) {
		if (!isAvailable(helpId))
			return false;
		// The window is non-modal, so this returns while it is still open.
		HelpWindow.show(owner, helpId);
		return true;
	}

	private static boolean canShow() {
		return !GraphicsEnvironment.isHeadless();
	}
}
