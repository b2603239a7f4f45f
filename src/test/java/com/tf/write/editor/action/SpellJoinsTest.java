package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.tf.common.control.ControlGroup;
import com.tf.common.util.IniSettings;
import com.tf.write.DocumentContainer;
import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.LayoutModel;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.control.StatusBar;
import com.tf.write.viewer.ui.control.SuggestionMenuItem;
import com.tf.write.viewer.ui.control.ViewPopupMenu;
import com.tf.xcom.nspeller.SpellDictionary;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Spell check through the desktop window: the Tools action opens the spelling dialog on the
 * misspelled word, and the view's context menu offers its suggestions (needs a display).
 */
class SpellJoinsTest
{
	@TempDir
	static Path dir;

	/** A frame showing one view, with the named editor actions. */
	@SuppressWarnings("serial")
	static class Frame extends JFrame implements EditorWindow
	{
		final EditContext view = new EditContext("UTF-8");
		final LayoutModel actions = new LayoutModel();
		final DocumentContainer panel = part(DocumentContainer.class, view, part(DocumentSession.class, view));

		Frame(String... names)
		{
			for (String n : names) actions.put(n, new EditorAction(n));
			view.setEditorWindow(this);
			getContentPane().add(view);
			setSize(400, 300);
		}

		public DocumentContainer getMainPanel() { return panel; }
		public LayoutModel getActionMap() { return actions; }
		public InputMap getInputMap() { return null; }
		public void setToolBarVisible(int index, boolean visible) {}
		public ControlGroup getToolBar(int index) { return null; }
		public int getToolBarCount() { return 0; }
		public StatusBar getStatusBar() { return null; }
		public void setStatusBarVisible(boolean visible) {}
		public IniSettings getSettings() { return null; }
		public JComboBox getParaListBox() { return null; }
		public JComboBox getFontSizeBox() { return null; }
		public JComboBox getFontNameBox() { return null; }
		public JComboBox getOutlineLevelBox() { return null; }
		public JComboBox[] getZoomBoxes() { return null; }
		public boolean canOpen() { return false; }
		public boolean quit(int saveOption) { return true; }
		public Window getWindow() { return this; }
	}

	@SuppressWarnings("unchecked")
	private static <T> T part(Class<T> type, EditContext ctx, Object... parts)
	{
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (m.getReturnType() == EditContext.class) return ctx;
			for (Object o : parts) if (m.getReturnType().isInstance(o)) return o;
			if (m.isDefault()) return InvocationHandler.invokeDefault(p, m, a);
			return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null;
		});
	}

	private static <T> T find(Container c, Class<T> type)
	{
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			T t = k instanceof Container ? find((Container) k, type) : null;
			if (t != null) return t;
		}
		return null;
	}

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
		System.setProperty(SpellDictionary.PROPERTY, words.toString());
		// an earlier test may have set up the dictionary of the run; any readable word list knows these words
		assumeTrue(SpellDictionary.getInstance().isAvailable());

		Frame[] frame = new Frame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new Frame("CheckSpell", "Suggest");
			frame[0].setVisible(true);
		});
		try {
			EditContext view = frame[0].view;
			SwingUtilities.invokeAndWait(() -> view.getDocument().insertText(0, "The dog jumpd over", null));

			SwingUtilities.invokeLater(() -> frame[0].getActionMap().get("CheckSpell")
					.actionPerformed(new ActionEvent(frame[0], ActionEvent.ACTION_PERFORMED, "CheckSpell")));
			JDialog d = dialog("Spelling");
			assertNotNull(d);
			assertEquals("jumpd", find(d.getContentPane(), JTextField.class).getText());
			SwingUtilities.invokeAndWait(d::dispose);

			JPopupMenu[] menu = new JPopupMenu[1];
			SwingUtilities.invokeAndWait(() -> menu[0] = ViewPopupMenu.create(view, 10));
			assertTrue(menu[0].getComponent(0) instanceof SuggestionMenuItem);
			SwingUtilities.invokeAndWait(() -> {
				menu[0].show(view, 0, 0);
				((SuggestionMenuItem) menu[0].getComponent(0)).doClick();
			});
			assertEquals("The dog jumped over\n", view.getDocument().getText());
		} finally {
			System.clearProperty(SpellDictionary.PROPERTY);
			SwingUtilities.invokeAndWait(frame[0]::dispose);
		}
	}
}
