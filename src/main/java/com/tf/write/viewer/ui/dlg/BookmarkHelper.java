package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.Bookmarks;
import com.tf.write.model.field.FieldContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks of a document for the dialogs that list, add or look them up, over
 * {@link Bookmarks}. Lists are sorted by name (order 0) or by place (order 1); hidden bookmarks
 * (names starting with "_") are listed only on request.
 */
public class BookmarkHelper
{
	private final XMLDocument doc;
	private final Object host;
	private List<Bookmarks.Bookmark> all;

	/**
	 * @param host the document, or what leads to it (an edit context, a dialog)
	 */
	public BookmarkHelper(Object host)
	{
		// The document is resolved once; the helper stays bound to it.
		this.doc = FieldContext.documentOf(host);
		this.host = host;
		reload();
	}

	/** Reads the bookmarks of the document again. */
	public void reload()
	{
		// The cache holds hidden bookmarks too, in document order, so get() finds hidden ones and,
		// among names differing only in case, the first in the document wins.
		all = Bookmarks.list(doc, true, false);
	}

	/**
	 * @param order 0 by name, 1 by place
	 * @param hidden whether hidden bookmarks are listed
	 * @return the bookmarks as {@link BookmarkItem}s
	 */
	public Object[] getBookmarks(int order, boolean hidden)
	{
		List<BookmarkItem> out = new ArrayList<BookmarkItem>();
		// Read from the document on each call, not from the cache.
		for (Bookmarks.Bookmark b : Bookmarks.list(doc, hidden, order == 0)) {
			out.add(new BookmarkItem(b));
		}
		return out.toArray();
	}

	/**
	 * @param order 0 by name, 1 by place
	 * @param filter 0 the visible bookmarks, otherwise the hidden ones too
	 */
	public Object[] getBookmarks(int order, int filter)
	{
		return getBookmarks(order, filter != 0);
	}

	/** Same as {@link #getBookmarks(int, int)}. */
	public Object[] listBookmarks(int order, int filter)
	{
		return getBookmarks(order, filter);
	}

	/** The bookmark with the given name (case ignored), or null. */
	public BookmarkItem get(String name)
	{
		for (Bookmarks.Bookmark b : all) {
			// A null name matches nothing, so it gives null.
			if (b.getName().equalsIgnoreCase(name)) {
				return new BookmarkItem(b);
			}
		}
		return null;
	}

	/** Same as {@link #get(String)}. */
	public BookmarkItem find(String name)
	{
		return get(name);
	}

	/** Whether a bookmark has the given name (case ignored). */
	public boolean contains(String name)
	{
		return get(name) != null;
	}

	/** Same as {@link #contains(String)}. */
	public boolean isNameTaken(String name)
	{
		return contains(name);
	}

	/** The first bookmark that starts at or holds an offset, or null. */
	public BookmarkItem findByPosition(int offset)
	{
		Bookmarks.Bookmark b = Bookmarks.findAt(doc, offset);
		return b == null ? null : new BookmarkItem(b);
	}

	/** The document of the bookmarks. */
	public XMLDocument getDocument()
	{
		return doc;
	}

	/** What the helper was made for: the document or what leads to it (a view). */
	public Object getHost()
	{
		return host;
	}

	/**
	 * Adds the named bookmark from {@code start} to {@code end}; {@code before}/{@code after}
	 * put its markers just before the start and just after the end character.
	 */
	public void insertBookmark(String name, int start, boolean before, int end, boolean after)
	{
		// Start 10 to end 20 with both flags gives 9 to 21; the start never goes below 0 and the
		// end never past the document's length less 1.
		add(name, before ? Math.max(0, start - 1) : start, after ? Math.min(end + 1, doc.getLength() - 1) : end);
	}

	/** Adds (or moves) the named bookmark to a range. */
	public void add(String name, int start, int end)
	{
		Bookmarks.add(doc, name, start, end);
		// Reloaded so get() and contains() see the new bookmark at once.
		reload();
	}
}
