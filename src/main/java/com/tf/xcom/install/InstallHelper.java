package com.tf.xcom.install;

import com.tf.write.resource.StringResources;
import com.tf.xcom.nspeller.SpellDictionary;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Starts features that need an installed component: the spelling check runs only when the word
 * list is there, otherwise the user is told which file is missing and how to get it. The flags
 * keep a second spelling check or AutoCorrect dialog from starting while one runs.
 */
public class InstallHelper {

	/** Whether a spelling check is running. */
	public static boolean busy;

	/** Whether the AutoCorrect dialog is open. */
	public static boolean running;

	private InstallHelper() {
	}

	/**
	 * Runs the spelling check if the dictionary is installed, else says why it cannot.
	 *
	 * @param target
	 *            the spelling check to run
	 * @param owner
	 *            the window messages belong to, or null
	 */
	public static void install(Installable target, Component owner) {
		if (busy) {
			return;
		}
		// The word list must be readable before the check starts. Otherwise the warning shows the
		// path looked at, put in for {0}, and nothing runs.
		SpellDictionary dictionary = SpellDictionary.getInstance();
		if (!dictionary.isAvailable()) {
			JOptionPane.showMessageDialog(owner,
					StringResources.getString("IDMS_SPELL_NO_DICTIONARY").replace("{0}", dictionary.getWordListFile().getPath()),
					StringResources.getString("IDS_SPELL_TITLE"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			target.runSpellCheck();
		} finally {
			// The check is modal, so it is over here even if it failed before clearing the flag.
			busy = false;
		}
	}

	/**
	 * Runs a feature that needs nothing installed beyond the program (the AutoCorrect dialog).
	 *
	 * @param target
	 *            the feature
	 * @param owner
	 *            the window it belongs to, or null
	 */
	public static void execute(Installable target, Component owner) {
		if (running) {
			return;
		}
		try {
			// running is cleared in finally, so the dialog can be opened again after this call
			// even if it failed.
			target.install();
		} finally {
			running = false;
		}
	}
}
