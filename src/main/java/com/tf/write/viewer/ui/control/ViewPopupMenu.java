package com.tf.write.viewer.ui.control;

import com.tf.write.EditorWindow;
import com.tf.write.LayoutModel;
import com.tf.write.model.EditContext;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * The context menu of the editing view: the spelling suggestions for a misspelled word under the
 * mouse, each calling the window's {@code Suggest} action, then the window's Cut, Copy and Paste.
 */
public final class ViewPopupMenu {

	private ViewPopupMenu() {
	}

	/** Builds the menu for a document offset of a view. */
	public static JPopupMenu create(EditContext ctx, int offset) {
		JPopupMenu menu = new JPopupMenu();
		EditorWindow window = ctx.getEditorWindow();
		// With no window or no action map, the menu stays empty and show displays nothing.
		LayoutModel actions = (window == null) ? null : window.getActionMap();
		if (actions == null)
			return menu;
		// Without a Suggest action, no spelling items are offered.
		Action suggest = actions.get("Suggest");
		if (suggest != null) {
			List<SuggestionMenuItem> items = SuggestionMenuItem.createItems(ctx.getActionRegistry().getSpellHighlighter(), ctx.getDocument(), offset, suggest);
			for (SuggestionMenuItem item : items)
				menu.add(item);
			// The separator goes in only after at least one suggestion, so the menu never opens
			// with a separator.
			if (!items.isEmpty())
				menu.addSeparator();
		}
		// Actions the window lacks are skipped.
		for (String name : new String[] { "Cut", "Copy", "Paste" }) {
			Action a = actions.get(name);
			if (a != null)
				menu.add(a);
		}
		return menu;
	}

	/** Shows the menu for the place a popup-trigger mouse event of a view points at. */
	public static void show(EditContext ctx, MouseEvent e) {
		// The menu is built for the document offset under the mouse point.
		JPopupMenu menu = create(ctx, ctx.viewToModel(e.getPoint()));
		// An empty menu is not shown.
		if (menu.getComponentCount() > 0)
			menu.show(ctx, e.getX(), e.getY());
	}
}
