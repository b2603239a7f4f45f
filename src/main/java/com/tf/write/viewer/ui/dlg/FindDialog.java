package com.tf.write.viewer.ui.dlg;

import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.model.PageLayout;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.FieldEngine;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The find, replace and go-to dialog, one tab each: find next (from the selection's end, round
 * to the start), replace the found text, replace all, with match case and whole words; go to a
 * page or line (counted by the page layout), a bookmark or the next field.
 */
public class FindDialog extends BaseDialog
{
	/** Tab of {@link #show(EditorWindow, int)}. */
	public static final int FIND = 0, REPLACE = 1, GOTO = 2;

	public FindDialog(EditorWindow owner, int tab)
	{
		super(owner, false, "com/tf/write/viewer/ui/dlg/template/DlgFind.ui", null);
		// The Replace tab's Find what field edits the same text as the Find tab's, its check boxes the same options.
		JTextField find = (JTextField) getControl("IDC_FIND_TEXT");
		((JTextField) getControl("IDC_REPLACE_FIND_TEXT")).setDocument(find.getDocument());
		((AbstractButton) getControl("IDC_REPLACE_MATCH_CASE")).setModel(((AbstractButton) getControl("IDC_MATCH_CASE")).getModel());
		((AbstractButton) getControl("IDC_REPLACE_WHOLE_WORD")).setModel(((AbstractButton) getControl("IDC_WHOLE_WORD")).getModel());
		JTabbedPane tabs = (JTabbedPane) getControl("IDC_TABS");
		// Selecting a tab swaps the visible buttons and the default button.
		tabs.addChangeListener(e -> updateButtons());
		tabs.setSelectedIndex(tab);
		// This call is still needed when tab is already selected, because then setSelectedIndex
		// fires no change event.
		updateButtons();
	}

	/** Opens the dialog on the given tab ({@link #FIND}, {@link #REPLACE} or {@link #GOTO}). */
	public static void show(EditorWindow owner, int tab)
	{
		new FindDialog(owner, tab).setVisible(true);
	}

	/** Same as {@link #show(EditorWindow, int)}. */
	public static void open(EditorWindow owner, int tab)
	{
		show(owner, tab);
	}

	private int getTab()
	{
		return ((JTabbedPane) getControl("IDC_TABS")).getSelectedIndex();
	}

	/** Shows the buttons of the current tab; Enter presses Find Next or Go To. */
	private void updateButtons()
	{
		int tab = getTab();
		getRootPane().setDefaultButton((javax.swing.JButton) getControl(tab == GOTO ? "IDC_GOTO" : "IDC_FIND_NEXT"));
		((java.awt.Component) getControl("IDC_FIND_NEXT")).setVisible(tab != GOTO);
		((java.awt.Component) getControl("IDC_REPLACE")).setVisible(tab == REPLACE);
		((java.awt.Component) getControl("IDC_REPLACE_ALL")).setVisible(tab == REPLACE);
		((java.awt.Component) getControl("IDC_GOTO")).setVisible(tab == GOTO);
		setControlText("IDC_STATUS", " ");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String id = getControlName(e.getSource());
		if (id.equals("IDC_FIND_NEXT")) {
			report(findNext() ? " " : "The search item was not found.");
		} else if (id.equals("IDC_REPLACE")) {
			replace();
		} else if (id.equals("IDC_REPLACE_ALL")) {
			report(replaceAll() + " replacement(s) made.");
		} else if (id.equals("IDC_GOTO")) {
			// The not-found message uses the chosen Go to what entry, lowercased, such as "No such
			// page.".
			report(goTo() ? " " : "No such " + getControlText("IDC_GOTO_WHAT").toLowerCase(Locale.ROOT) + ".");
		} else if (id.equals("IDC_CLOSE")) {
			closeDialog();
		}
	}

	private void report(String message)
	{
		setControlText("IDC_STATUS", message);
	}

	// ------------------------------------------------------------------ find and replace

	/** The offset of the next match at or after {@code from}, or -1. */
	private int indexOf(String text, int from)
	{
		String what = getControlText("IDC_FIND_TEXT");
		// An empty search text never matches, so Find Next reports not found and Replace All makes
		// no replacements.
		if (what.isEmpty()) {
			return -1;
		}
		boolean matchCase = isChecked("IDC_MATCH_CASE");
		// The i >= 0 check rejects a negative start offset. The loop stops where the rest of the
		// text is too short to hold a match.
		for (int i = from; i >= 0 && i <= text.length() - what.length(); i++) {
			if (text.regionMatches(!matchCase, i, what, 0, what.length()) && (!isChecked("IDC_WHOLE_WORD")
					|| !isWordChar(text, i - 1) && !isWordChar(text, i + what.length()))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isWordChar(String text, int i)
	{
		return i >= 0 && i < text.length() && Character.isLetterOrDigit(text.charAt(i));
	}

	/** Selects the next match after the selection, going round to the start; false when there is none. */
	public boolean findNext()
	{
		EditContext ctx = getEditContext();
		String text = ctx.getDocument().getText();
		// The search starts at the selection's end so the current match is skipped; if nothing is
		// found it wraps to the start.
		int at = indexOf(text, ctx.getSelectionEnd());
		if (at < 0) {
			at = indexOf(text, 0);
		}
		if (at < 0) {
			return false;
		}
		ctx.setSelection(at, at + getControlText("IDC_FIND_TEXT").length());
		return true;
	}

	/** Replaces the selection when it is a match, then finds the next one. */
	public void replace()
	{
		EditContext ctx = getEditContext();
		int start = ctx.getSelectionStart();
		// The selection is replaced only if a match begins exactly at its start and has exactly
		// its length; otherwise Replace just finds the next match.
		if (ctx.hasSelection() && indexOf(ctx.getDocument().getText(), start) == start
				&& ctx.getSelectionEnd() - start == getControlText("IDC_FIND_TEXT").length()) {
			String with = getControlText("IDC_REPLACE_TEXT");
			ctx.getDocument().replaceText(start, ctx.getSelectionEnd() - start, with, null);
			ctx.setSelection(start + with.length(), start + with.length());
		}
		report(findNext() ? " " : "The search item was not found.");
	}

	/** Replaces every match, as one edit; the number replaced. */
	public int replaceAll()
	{
		EditContext ctx = getEditContext();
		XMLDocument doc = ctx.getDocument();
		String what = getControlText("IDC_FIND_TEXT");
		String with = getControlText("IDC_REPLACE_TEXT");
		int count = 0;
		// All replacements form one edit.
		doc.beginEdit(ctx.getCaretPosition());
		try {
			// The next search begins after the inserted text, so text that itself contains the
			// search text is not matched again. For example, replacing "a" with "aa" in "aXa"
			// gives "aaXa", and the search resumes at 2 and finds the match at 3.
			for (int at = indexOf(doc.getText(), 0); at >= 0; at = indexOf(doc.getText(), at + with.length())) {
				doc.replaceText(at, what.length(), with, null);
				count++;
			}
		} finally {
			doc.endEdit();
		}
		return count;
	}

	// ------------------------------------------------------------------ go to

	/** Moves the caret to the page, line, bookmark or field asked for; false when there is none. */
	public boolean goTo()
	{
		EditContext ctx = getEditContext();
		XMLDocument doc = ctx.getDocument();
		String target = getControlText("IDC_GOTO_TARGET").trim();
		int offset = -1;
		// Go to what index 0 is page, 1 is line, 2 is bookmark, and anything else is the next
		// field after the caret.
		switch (getSelectedIndex("IDC_GOTO_WHAT")) {
		case 0:
		case 1:
			int n;
			try {
				n = Integer.parseInt(target);
			} catch (NumberFormatException e) {
				return false;
			}
			PageLayout layout = new PageLayout(doc);
			try {
				offset = getSelectedIndex("IDC_GOTO_WHAT") == 0 ? page(layout, n) : line(layout, n);
			} finally {
				// The layout is created only for this lookup and is disposed even if the lookup
				// throws.
				layout.dispose();
			}
			break;
		case 2:
			BookmarkItem b = new BookmarkHelper(ctx).get(target);
			offset = b == null ? -1 : b.getStart();
			break;
		default:
			offset = FieldEngine.nextField(doc, ctx.getCaretPosition());
		}
		if (offset < 0) {
			return false;
		}
		ctx.setCaretPosition(offset);
		return true;
	}

	private static int page(PageLayout layout, int n)
	{
		// Pages are numbered from 1; a number out of range returns -1.
		return n >= 1 && n <= layout.getPageCount() ? layout.getPageStart(n) : -1;
	}

	private static int line(PageLayout layout, int n)
	{
		int offset = 0;
		for (int i = 1; i < n && offset >= 0; i++) {
			offset = layout.getVerticalOffset(offset, 0, true);
		}
		return n < 1 || offset < 0 ? -1 : layout.getLineStart(offset);
	}
}
