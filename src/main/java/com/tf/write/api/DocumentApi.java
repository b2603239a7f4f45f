package com.tf.write.api;

import com.tf.common.api.ApiDocument;
import com.tf.common.api.Document;
import com.tf.write.EditorWindow;
import com.tf.write.FormatAction;
import com.tf.write.model.EditContext;
import com.tf.write.viewer.ui.dlg.SaveConfirmDialog;

/**
 * What the editor windows answer about their document for closing and quitting: the document
 * object, whether an edit or the print preview is in progress, and closing a window after asking
 * to save a modified document.
 */
public final class DocumentApi
{
	private DocumentApi()
	{
	}

	public static ApiDocument getDocument( EditorWindow window )
	{
		// Each call makes a new wrapper, so two results for one window are different objects.
		return new ApiDocument( window );
	}

	public static Document wrap( EditorWindow window )
	{
		return new Document( window );
	}

	/** Whether an edit waits to be finished (the format painter holds formatting). */
	public static boolean isEditing( EditorWindow window )
	{
		// The tracker is only asked for when an edit context exists; no context or no tracker
		// means no edit is waiting.
		FormatAction tracker = window.getEditContext() == null ? null : window.getTracker();
		return tracker != null && tracker.isActive();
	}

	public static boolean isPreviewing( EditorWindow window )
	{
		EditContext c = window.getEditContext();
		// A window without an edit context is never previewing.
		return c != null && c.isPreview();
	}

	public static boolean hasPendingEdits( EditorWindow window )
	{
		EditContext c = window.getEditContext();
		// A window without an edit context never has pending edits.
		return c != null && c.getDocument().isModified();
	}

	/** Asks to save a modified document; answers whether the window may close. */
	public static boolean confirmClose( EditorWindow window )
	{
		return SaveConfirmDialog.confirm( window );
	}

	/**
	 * Closes the window: a modified document asks whether to save (Yes saves, No drops the
	 * changes, Cancel keeps the window). Answers whether it closed.
	 */
	public static boolean close( EditorWindow window )
	{
		// When the dialog refuses, quit is never called and the window stays open.
		if( !confirmClose( window ) ) return false;
		// Only reached after the dialog allowed the close.
		window.quit( 2 );
		return true;
	}
}
