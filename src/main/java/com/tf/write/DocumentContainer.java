package com.tf.write;

import com.tf.write.model.EditContext;

/**
 * The panel of a window that holds its open document sessions; every route from a window to the
 * document it edits goes through {@link #getCurrentDocument()}.
 */
public interface DocumentContainer extends EditorPanelHolder
{
	/** Ends the edit going on in the current document (a drag, a text box being typed in). */
	default void commitEdit()
	{
		// Nothing happens when no document is open.
		DocumentSession s = getCurrentDocument();
		if( s != null ) s.stopEditing();
	}

	/**
	 * This getter and the like-named ones below all return the current session, or null when no
	 * document is open.
	 */
	default DocumentSession getActiveSession()
	{
		return getCurrentDocument();
	}

	default DocumentSession getSession()
	{
		return getCurrentDocument();
	}

	default DocumentSession getCurrentView()
	{
		return getCurrentDocument();
	}

	default DocumentSession getActiveEditor()
	{
		return getCurrentDocument();
	}

	default DocumentSession getActiveDocument()
	{
		return getCurrentDocument();
	}

	default DocumentSession getEditorView()
	{
		return getCurrentDocument();
	}

	default DocumentSession getModel()
	{
		return getCurrentDocument();
	}

	default DocumentSession getDocumentSession()
	{
		return getCurrentDocument();
	}

	default DocumentSession getEditor()
	{
		return getCurrentDocument();
	}

	/** The view of the current document, or null. */
	default EditContext getDocumentView()
	{
		DocumentSession s = getCurrentDocument();
		return s == null ? null : s.getEditView();
	}

	default DocumentSession getView()
	{
		return getCurrentDocument();
	}

	/** The view of the current session, or null. */
	default EditContext getEditContext()
	{
		DocumentSession s = getCurrentDocument();
		return s == null ? null : s.getEditContext();
	}

	default EditContext getContext()
	{
		return getEditContext();
	}

	/** The table cells the current view's selection covers. */
	default com.tf.write.model.CellSelection getTableState()
	{
		return com.tf.write.model.CellSelection.of( getEditContext() );
	}

	/** The selection snapshot at the current view's caret. */
	default SelectionInfo getSelectionInfo()
	{
		return SelectionInfo.of( getEditContext() );
	}

	default SelectionInfo.ParagraphFormat getParagraphState()
	{
		return getSelectionInfo().getParagraph();
	}

	/** Whether the current document has unsaved changes. */
	default boolean isModified()
	{
		EditContext c = getEditContext();
		// False when no document is open.
		return c != null && c.getDocument().isModified();
	}

	/** Whether no document is left open. */
	default boolean isClosed()
	{
		return getCurrentDocument() == null;
	}

	/** Closes the document shown, without asking. */
	void closeDocument();

	/** The window showing this container. */
	default EditorWindow getFrame()
	{
		// No window unless an implementation returns one, so callers must allow null.
		return null;
	}

	/** Shows or hides the document area (full screen and preview hide it). */
	default void setPanelVisible( boolean visible )
	{
		// Has no effect unless the container is itself an AWT component.
		if( this instanceof java.awt.Component ) ( (java.awt.Component)this ).setVisible( visible );
	}

	/** Lays the document area out again (after the window changed size or mode). */
	default void updateLayout()
	{
		// The session's view is updated even when the container is not an AWT container.
		if( this instanceof java.awt.Container ) ( (java.awt.Container)this ).revalidate();
		DocumentSession s = getCurrentDocument();
		if( s != null ) s.updateView();
	}

	/** Closes the document: the window shows none. */
	default void reset()
	{
		closeDocument();
	}

	default void setEditingEnabled( boolean enabled )
	{
		DocumentSession s = getCurrentDocument();
		if( s != null ) s.setEditable( enabled );
	}
}
