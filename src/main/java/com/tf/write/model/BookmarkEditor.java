package com.tf.write.model;

import com.tf.write.model.field.Bookmarks;
import com.tf.write.viewer.ui.dlg.BookmarkHelper;

/**
 * Adds and removes the bookmarks the bookmark dialog names: a new bookmark covers the selection
 * of the view the helper was made for (the caret alone without a selection).
 */
public final class BookmarkEditor
{
	private BookmarkEditor()
	{
	}

	/** Adds bookmark {@code name} over the selection (moving a bookmark of that name); one undoable edit. */
	public static void addBookmark( String name, BookmarkHelper helper )
	{
		// A null or blank name does nothing; otherwise the name is stored trimmed.
		if( name == null || name.trim().isEmpty() ) return;
		int start = 0;
		int end = 0;
		// A host that is not an EditContext puts an empty bookmark at offset 0.
		if( helper.getHost() instanceof EditContext ) {
			EditContext ctx = (EditContext)helper.getHost();
			start = ctx.getSelectionStart();
			end = ctx.getSelectionEnd();
		}
		helper.add( name.trim(), start, end );
	}

	/** Removes bookmark {@code name} (not its text); one undoable edit. */
	public static void removeBookmark( String name, BookmarkHelper helper )
	{
		Bookmarks.delete( helper.getDocument(), name );
		// Reloaded after the delete so the helper's list matches the document.
		helper.reload();
	}
}
