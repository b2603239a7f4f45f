package com.tf.xcom.nspeller;

import com.tf.write.AppSettings;
import com.tf.write.resource.StringResources;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The spelling checker of the program: runs a check over a {@link SpellIterator} with the spelling
 * dialog, and lets the iterator keep the dialog clear of the word it selects.
 */
public class SpellListener {

	private static SpellListener instance;

	private SpellDialog dialog;
	private Component owner;

	protected SpellListener() {
	}

	/**
	 * @return the checker of this run
	 */
	public static synchronized SpellListener getInstance() {
		if (instance == null) {
			instance = new SpellListener();
		}
		return instance;
	}

	/**
	 * Checks the words of the iterator from the start, showing the spelling dialog for each
	 * misspelled word, then gives the focus back to the document.
	 *
	 * @param parent
	 *            the window the dialog belongs to
	 * @param iterator
	 *            the words to check
	 * @param quiet
	 *            true to say nothing when the check reaches the end
	 */
	public void checkSpelling(Component parent, SpellIterator iterator, boolean quiet) {
		// Kept after the check so that refresh() can repaint it.
		owner = parent;
		SpellCheckSession session = new SpellCheckSession(iterator, SpellDictionary.getInstance());
		// A null parent gives a null window. A parent that is not a window gives its window
		// ancestor.
		Window window = parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		dialog = new SpellDialog(window, session);
		try {
			iterator.reset();
			// The dialog is shown only when the first call to next gives a word.
			if (session.next() != null) {
				dialog.update();
				dialog.setVisible(true);
			}
			// Nothing is said when the session has not finished.
			if (session.isFinished() && !quiet) {
				JOptionPane.showMessageDialog(parent, StringResources.getString("IDMS_SPELL_COMPLETE"),
						StringResources.getString("IDS_SPELL_TITLE"), JOptionPane.INFORMATION_MESSAGE);
			}
		} finally {
			// In finally, so the dialog is disposed and the focus returned even when the check
			// throws. Nulling the dialog makes getBounds return an empty rectangle and setLocation
			// do nothing afterwards.
			dialog.dispose();
			dialog = null;
			iterator.focusAndRestore();
		}
	}

	/**
	 * @param c
	 *            the document component
	 * @return the bounds of the spelling dialog on the screen, empty when none is shown
	 */
	public Rectangle getBounds(Component c) {
		return dialog == null ? new Rectangle() : dialog.getBounds();
	}

	/**
	 * Moves the spelling dialog.
	 *
	 * @param c
	 *            the document component
	 * @param x
	 *            the new left edge on the screen
	 * @param y
	 *            the new top edge on the screen
	 */
	public void setLocation(Component c, int x, int y) {
		if (dialog != null) {
			dialog.setLocation(x, y);
		}
	}

	/**
	 * @return whether misspelled words are marked while typing, so that marks need refreshing
	 */
	public boolean isActive() {
		// Reads the current setting, whereas each highlighter keeps its own running flag.
		return AppSettings.spellCheckEnabled && SpellDictionary.getInstance().isAvailable();
	}

	/** Repaints the marks of misspelled words after a check. */
	public void refresh() {
		SpellHighlighter.refreshAll();
		if (owner != null) {
			owner.repaint();
		}
	}
}
