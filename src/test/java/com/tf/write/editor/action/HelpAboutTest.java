/*
 * Tests the help, about and developer macro actions by firing each one and polling
 * Window.getWindows for the dialog it opens, then reading the dialog's contents and disposing it.
 * part builds a proxy of an interface that, by return type, hands back the context or the given
 * parts. The macro test chains these proxies into a window, a container and a session.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.DocumentContainer;
import com.tf.write.DocumentSession;
import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Help, About and the developer tools through their own actions (needs a display).
 */
class HelpAboutTest
{
	@SuppressWarnings("unchecked")
	private static <T> T part(Class<T> type, EditContext ctx, Object... parts)
	{
		// Lookups go in order: EditContext gets ctx, then the first part whose class fits the
		// return type, then default method bodies. Anything else returns false, 0 or null.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (m.getReturnType() == EditContext.class) return ctx;
			for (Object o : parts) if (m.getReturnType().isInstance(o)) return o;
			if (m.isDefault()) return InvocationHandler.invokeDefault(p, m, a);
			return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null;
		});
	}

	/** Waits for a shown dialog of that title. */
	private static JDialog dialog(String title) throws InterruptedException
	{
		// Polls up to 100 times at 50 ms, about five seconds, then returns null so assertNotNull
		// fails.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Searches depth first and returns the first component of the type, or null.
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

	@Test
	void helpActionOpensTheStandInWithItsTopic() throws Exception
	{
		assertEquals(1, new HelpOnline().getState((EditorWindow) null));
		// unregistered: registration and updates have no address, so their items stay greyed
		assertEquals(0, new HelpRegister().getState((EditorWindow) null));
		assertEquals(0, new HelpUpdates().getState((EditorWindow) null));
		// HelpOnline runs through invokeAndWait, so its action has returned before the dialog is
		// looked up. About and Macro1 use invokeLater, and the test thread polls while they run.
		SwingUtilities.invokeAndWait(() -> new HelpOnline().actionPerformed(new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "HelpOnline")));
		JDialog d = dialog("Online Help");
		assertNotNull(d);
		// The dialog's first text field must show the topic path.
		assertEquals("help/online.html", find(d.getContentPane(), JTextField.class).getText());
		SwingUtilities.invokeAndWait(d::dispose);
	}

	@Test
	void aboutShowsTheProductName() throws Exception
	{
		SwingUtilities.invokeLater(() -> new About().actionPerformed(new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "About")));
		JDialog d = dialog("Write");
		assertNotNull(d);
		SwingUtilities.invokeAndWait(d::dispose);
	}

	@Test
	void macro1InDeveloperModeReportsTheSelection() throws Exception
	{
		EditContext ctx = new EditContext("UTF-8");
		ctx.setEditorWindow(part(EditorWindow.class, ctx, part(DocumentContainer.class, ctx, part(DocumentSession.class, ctx))));
		ctx.getDocument().insertText(0, "Hello world", null);
		ctx.setSelection(2, 7);
		// A system property switches developer mode on, and finally clears it so other tests see
		// it unset.
		System.setProperty("write.developerMode", "true");
		try {
			SwingUtilities.invokeLater(() -> new Macro1().actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "Macro1")));
			JDialog d = dialog("Selection Information");
			assertNotNull(d);
			String text = String.valueOf(find(d.getContentPane(), JOptionPane.class).getMessage());
			assertTrue(text.contains("start=2, end=7"), text);
			// The selection 2 to 7 of "Hello world" must be reported with selection type 2.
			assertTrue(text.contains("SelectionType : 2 (SelectionText)"), text);
			SwingUtilities.invokeAndWait(d::dispose);
			ctx.setCaretPosition(3);
			// Collapsing the selection to a caret at 3 changes the selection type to 1.
			assertEquals(1, ctx.getCaret().getSelectionType());
		} finally {
			System.clearProperty("write.developerMode");
		}
	}
}
