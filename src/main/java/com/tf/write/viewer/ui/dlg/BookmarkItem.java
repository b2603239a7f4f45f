package com.tf.write.viewer.ui.dlg;

import com.tf.write.model.field.Bookmarks;

/**
 * A bookmark as the dialogs list it: its name (what the list shows) and its range.
 */
public class BookmarkItem
{
	private final Bookmarks.Bookmark bookmark;

	/**
	 * Package-private: items come only from BookmarkHelper.
	 */
	BookmarkItem(Bookmarks.Bookmark bookmark)
	{
		this.bookmark = bookmark;
	}

	public String getName()
	{
		return bookmark.getName();
	}

	public int getStart()
	{
		return bookmark.getStart();
	}

	public int getEnd()
	{
		return bookmark.getEnd();
	}

	@Override
	public String toString()
	{
		// Lists and combo boxes show an item by its toString, so they show the name.
		return getName();
	}
}
