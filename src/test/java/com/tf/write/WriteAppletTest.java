/*
 * Tests WriteApplet as AppletHost starts it, with the settings in a temporary folder. Before each
 * test a native XML file, "letter.xml", is written from a fresh EditContext and opened through
 * openFileAsync, as a page script would open it. The tests then check the shown text and the
 * reported title and path, saving when the host closes, an auto-save that cannot write, the save
 * question on closing, and the Save action. A static Swing timer answers save questions in a fixed
 * order, first Cancel and then No, and keeps a single counter for the whole class.
 */
package com.tf.write;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tf.common.api.Document;
import com.tf.common.manager.AppManager;
import com.tf.write.api.DocumentApi;
import com.tf.write.example.AppletHost;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.dlg.SaveConfirmDialog;

/** The applet as its stand-in host starts it: opening a file, the document API, closing. */
class WriteAppletTest {

	@TempDir
	Path dir;

	private AppletHost host;
	private WriteApplet applet;
	private Path file;
	private String original;

	@BeforeEach
	void startWithFile() throws Exception {
		// Keeps the applet's settings inside the test's temporary folder.
		System.setProperty(AppManager.CONFIG_DIR_PROPERTY, dir.resolve("config").toString());
		EditContext c = new EditContext();
		c.getDocument().insertString(0, "Dear applet, hello.", null);
		file = dir.resolve("letter.xml");
		try (Writer w = Files.newBufferedWriter(file)) {
			XMLWriter.create(w, c.getDocument()).write();
		}
		// Content before any edit, compared later to prove that answering No wrote nothing.
		original = Files.readString(file);
		// The host and the applet are built on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				host = new AppletHost(Map.of("embedded-viewer", "false"), dir.toFile());
				applet = host.start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		applet.openFileAsync(file.toString()); // as a page script does
		// openFileAsync returns before loading; this polls up to 100 times, 50 ms apart, until the
		// document holds at least 5 characters.
		for (int i = 0; i < 100 && (applet.getEditContext() == null || applet.getEditContext().getDocument().getLength() < 5); i++)
			Thread.sleep(50);
		// An empty job lets everything queued before it run first, including the refresh after
		// opening.
		SwingUtilities.invokeAndWait(() -> { }); // the refresh after opening
	}

	@Test
	void opensAFileAndShowsItsTextThenSavesOnDestroy() throws Exception {
		Document doc = applet.getDocument();
		assertTrue(doc.getText().startsWith("Dear applet, hello."), doc.getText());
		assertEquals(file.toString(), doc.getProperty("file.path"));
		assertTrue(String.valueOf(host.getReported("title")).startsWith("letter.xml"), host.getWindow().getTitle());
		assertEquals(file.toString(), host.getReported("path"));
		SwingUtilities.invokeAndWait(() -> {
			EditContext c = applet.getEditContext();
			c.getDocument().insertString(0, "Edited. ", null);
			assertTrue(doc.isModified());
			// Closing the host with a modified document is expected to write the edit into the
			// file, as the next assertion checks.
			host.close();
		});
		assertTrue(Files.readString(file).contains("Edited. Dear applet, hello."));
		assertTrue(host.getReported("released") == null && !host.getWindow().isDisplayable());
	}

	@Test
	void theSaveOnDestroyAnswersNoPathWhenTheFileCannotBeWritten() throws Exception {
		Files.delete(file);
		// With a directory at the document's path the file cannot be written, so autoSaveDocument
		// is expected to answer null; the directory is removed again before closing.
		Files.createDirectory(file); // the document's path can no longer take a file
		SwingUtilities.invokeAndWait(() -> {
			applet.getEditContext().getDocument().insertString(0, "Edited. ", null);
			assertEquals(null, applet.autoSaveDocument());
		});
		Files.delete(file);
		SwingUtilities.invokeAndWait(host::close);
	}

	@Test
	void closingAModifiedDocumentAsksToSave() throws Exception {
		boolean[] closed = new boolean[2];
		SwingUtilities.invokeAndWait(() -> {
			applet.getEditContext().getDocument().insertString(0, "Changed ", null);
			// The static timer answers these two questions in order: Cancel keeps the document
			// (false), then No closes it without saving (true).
			closed[0] = DocumentApi.close(applet); // answered Cancel
			closed[1] = DocumentApi.close(applet); // answered No
		});
		assertFalse(closed[0]);
		assertTrue(closed[1]);
		assertEquals(original, Files.readString(file));
		SwingUtilities.invokeAndWait(host::close);
	}

	@Test
	void saveSavesAndIsNoToggleAsInTheDesktopWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			applet.getEditContext().getDocument().insertString(0, "Saved. ", null);
			EditorAction save = (EditorAction) applet.getActionMap().get("Save");
			save.actionPerformed(new ActionEvent(applet, ActionEvent.ACTION_PERFORMED, "Save"));
			// Save must leave the CHECKED bit of its state cleared.
			assertEquals(0, save.getState(applet) & EditorAction.CHECKED);
		});
		assertTrue(Files.readString(file).contains("Saved. Dear applet"));
		SwingUtilities.invokeAndWait(host::close);
	}

	/** Answers each save question: Cancel first, then No. */
	static {
		// Answers taken in order through next[0]; the timer checks every 100 ms and never stops,
		// and questions after the second go unanswered.
		String[] answers = { "IDC_CANCEL", "IDC_NO" };
		int[] next = { 0 };
		Timer t = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof SaveConfirmDialog && w.isShowing() && next[0] < answers.length)
					((AbstractButton) ((SaveConfirmDialog) w).getControl(answers[next[0]++])).doClick();
			}
		});
		t.start();
	}
}
