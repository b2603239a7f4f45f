/*
 * Starts the full desktop program on a saved document containing the misspelling jumpd and checks
 * that the CheckSpell action opens the Spelling dialog on that word. It then builds the view's
 * context menu at the word and clicks its first suggestion. System properties point the dictionary
 * at a four-word list and the config directory at a temporary folder, and the finally block
 * restores both and quits the window. Each wait on the program polls with Thread.sleep and has a
 * bound, so a missing window or dialog fails an assert instead of hanging.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.tf.write.DocumentOpener2;
import com.tf.write.EditorWindow;
import com.tf.write.WriteFrame;
import com.tf.write.XMLWriter;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.control.SuggestionMenuItem;
import com.tf.write.viewer.ui.control.ViewPopupMenu;
import com.tf.xcom.nspeller.SpellDictionary;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Spell check through the desktop window: the Tools action opens the spelling dialog on the
 * misspelled word, and the view's context menu offers its suggestions (needs a display).
 */
class SpellCheckWindowTest
{
	/**
	 * Static, so one folder serves the whole class and holds the word list, the config folder and
	 * the saved document.
	 */
	@TempDir
	static Path dir;

	/**
	 * Searches c's children depth first and returns the first one of type, or null when none
	 * matches.
	 */
	private static <T> T find(Container c, Class<T> type)
	{
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			T t = k instanceof Container ? find((Container) k, type) : null;
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * Polls every 50 ms, up to 100 times, for a showing JDialog with exactly this title, and
	 * returns null after about five seconds without one.
	 */
	private static JDialog dialog(String title) throws InterruptedException
	{
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	void checkSpellOpensTheDialogOnTheMisspelledWordAndTheMenuSuggests() throws Exception
	{
		Path words = dir.resolve("words");
		Files.write(words, Arrays.asList("the", "dog", "jumped", "over"));
		String config = System.getProperty("write.config.dir");
		System.setProperty(SpellDictionary.PROPERTY, words.toString());
		System.setProperty("write.config.dir", Files.createDirectories(dir.resolve("config")).toString());
		// an earlier test may have set up the dictionary of the run; any readable word list knows these words
		assumeTrue(SpellDictionary.getInstance().isAvailable());
		EditContext source = new EditContext();
		source.getDocument().insertString(0, "The dog jumpd over", null);
		File file = dir.resolve("spell.xml").toFile();
		try (FileWriter out = new FileWriter(file, StandardCharsets.UTF_8)) {
			XMLWriter.create(out, source.getDocument()).write();
		}

		// WriteFrame.main opens the file, and the frame is then looked up by the file's absolute
		// path for up to 200 tries 50 ms apart.
		SwingUtilities.invokeAndWait(() -> WriteFrame.main(new String[] { file.getPath() }));
		WriteFrame frame = null;
		for (int i = 0; i < 200 && (frame = (WriteFrame) DocumentOpener2.getWindow(file.getAbsolutePath())) == null; i++) Thread.sleep(50);
		EditorWindow f = frame;
		try {
			assertNotNull(f);
			EditContext view = null;
			// Waits until the view exists and holds the loaded text, at least 10 characters,
			// before using it.
			for (int i = 0; i < 200 && ((view = f.getEditContext()) == null || view.getDocument().getLength() < 10); i++) Thread.sleep(50);
			// invokeLater rather than invokeAndWait leaves this thread free to poll for the dialog
			// while the action runs.
			SwingUtilities.invokeLater(() -> f.getActionMap().get("CheckSpell")
					.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, "CheckSpell")));
			JDialog d = dialog("Spelling");
			assertNotNull(d);
			assertEquals("jumpd", find(d.getContentPane(), JTextField.class).getText());
			SwingUtilities.invokeAndWait(d::dispose);

			EditContext v = view;
			JPopupMenu[] menu = new JPopupMenu[1];
			// Offset 10 falls inside jumpd, which starts at 8 after "The dog ", so the menu is
			// built on that word and its first item must be a suggestion.
			SwingUtilities.invokeAndWait(() -> menu[0] = ViewPopupMenu.create(v, 10));
			assertTrue(menu[0].getComponent(0) instanceof SuggestionMenuItem);
			SwingUtilities.invokeAndWait(() -> {
				menu[0].show(v, 0, 0);
				((SuggestionMenuItem) menu[0].getComponent(0)).doClick();
			});
			// Clicking the suggestion must replace jumpd with jumped.
			assertEquals("The dog jumped over", v.getDocument().getText().trim());
		} finally {
			System.clearProperty(SpellDictionary.PROPERTY);
			if (config == null) System.clearProperty("write.config.dir");
			else System.setProperty("write.config.dir", config);
			if (f != null) SwingUtilities.invokeAndWait(() -> f.quit(2));
		}
	}
}
