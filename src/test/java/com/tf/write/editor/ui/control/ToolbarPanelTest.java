package com.tf.write.editor.ui.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.abs.ResourcePanel;
import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.model.Style;
import com.tf.write.model.XMLDocument;

import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A style item of the styles panel: releasing the mouse on it applies its style to the caret's
 * paragraph and marks it chosen; the built-in styles may not be deleted, and deleting another
 * takes it out of the document.
 */
class ToolbarPanelTest
{
	private static Object proxy(Class<?> type, EditContext ctx)
	{
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			Class<?> r = m.getReturnType();
			return r == EditContext.class ? ctx : r.isInterface() ? proxy(r, ctx)
					: r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
		});
	}

	@Test
	void clickAppliesTheStyleAndDeleteRemovesIt() throws Exception
	{
		EditContext ctx = new EditContext("UTF-8");
		XMLDocument doc = ctx.getDocument();
		doc.insertText(0, "Title", null);
		ctx.setCaretPosition(0);
		EditorWindow window = (EditorWindow) proxy(EditorWindow.class, ctx);
		ctx.setEditorWindow(window);
		FormatPanel host = new FormatPanel(window);
		Style heading = doc.getStyleSheet().getHeadingStyle(1);
		ToolbarPanel item = new ToolbarPanel(host, heading, ToolbarPanel.MODE_ICON);
		assertEquals(ToolbarPanel.MODE_ICON, ResourcePanel.getMode(item));
		SwingUtilities.invokeAndWait(() -> item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_RELEASED,
				0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals("Heading1", doc.getParagraphElement(0).getStyleId());
		assertTrue(item.isSelected());
		assertTrue(DocumentSession.getOwner(item) == host);

		assertTrue(doc.getStyleRegistry().isProtected("heading 1"));
		Style mine = new Style("Mine", "Mine", Style.PARAGRAPH, "Normal");
		doc.getStyleSheet().addStyle(mine);
		assertFalse(doc.getStyleRegistry().isProtected("Mine"));
		host.deleteStyle(new ToolbarPanel(host, mine, ToolbarPanel.MODE_COMPACT));
		assertNull(doc.getStyleSheet().getStyle("Mine"));
	}
}
