package com.tf.write;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.undo.UndoManager;

/**
 * The undo history of a document view: an {@link UndoManager} that an
 * {@link UndoEditListener} feeds with the document's undoable edits.
 */
public class WriteUndoManager extends UndoManager
{
	private static final long serialVersionUID = 1L;
	/** The manager of each session that made one. */
	private static final Map<DocumentSession, WriteUndoManager> SESSIONS = new WeakHashMap<DocumentSession, WriteUndoManager>();

	public WriteUndoManager()
	{
		setLimit( 500 );
	}

	/** The history of {@code session}, found again by {@link #of(DocumentSession)}. */
	public WriteUndoManager( DocumentSession session )
	{
		this();
		synchronized( SESSIONS ) {
			SESSIONS.put( session, this );
		}
	}

	/** The manager made for {@code session}, or null. */
	public static WriteUndoManager of( DocumentSession session )
	{
		synchronized( SESSIONS ) {
			return SESSIONS.get( session );
		}
	}

	/** Forgets every edit. */
	public void clearEdits()
	{
		discardAllEdits();
	}

	/** The name of the edit undo would undo, else of the one redo would redo, else "". */
	public synchronized String getPresentationName()
	{
		if( canUndo() ) return editToBeUndone().getPresentationName();
		if( canRedo() ) return editToBeRedone().getPresentationName();
		return "";
	}
}
