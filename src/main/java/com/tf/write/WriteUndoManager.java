package com.tf.write;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.undo.UndoManager;

/**
 * The undo history of a document view: an {@link UndoManager} that an
 * {@link UndoEditListener} feeds with the document's undoable edits. A manager made for a
 * session (an editor panel) keeps no history of its own: it works on the history of the
 * session's view (its {@link com.tf.write.model.DocumentContext}), so the panel, the Undo and
 * Redo actions and the view share one history.
 */
public class WriteUndoManager extends UndoManager
{
	private static final long serialVersionUID = 1L;
	/** The manager of each session that made one. */
	private static final Map<DocumentSession, WriteUndoManager> SESSIONS = new WeakHashMap<DocumentSession, WriteUndoManager>();

	public WriteUndoManager()
	{
		// Keeps at most 500 edits; when more are added, the oldest are dropped.
		setLimit( 500 );
	}

	/** The session this manager stands for, held weakly so that it stays a collectable key of SESSIONS. */
	private WeakReference<DocumentSession> sessionRef;

	/** The history of {@code session}'s view, found again by {@link #of(DocumentSession)}. */
	public WriteUndoManager( DocumentSession session )
	{
		this();
		this.sessionRef = new WeakReference<DocumentSession>( session );
		synchronized( SESSIONS ) {
			// A second manager made for the same session replaces the first here, so of(session)
			// returns the latest one.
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
		// Goes through discardAllEdits, so for a session's manager this clears the shared history
		// of the view.
		discardAllEdits();
	}

	/** "Undo" and the name of the edit undo would undo. */
	public synchronized String getUndoPresentationName()
	{
		WriteUndoManager t = target();
		return t != null ? t.getUndoPresentationName() : super.getUndoPresentationName();
	}

	/** "Redo" and the name of the edit redo would redo. */
	public synchronized String getRedoPresentationName()
	{
		WriteUndoManager t = target();
		return t != null ? t.getRedoPresentationName() : super.getRedoPresentationName();
	}

	/** The view's own history when this manager stands for a session's, else null. */
	private WriteUndoManager target()
	{
		// Null when there is no session, the session has been collected, or it has no edit context
		// yet; callers then use this manager's own history.
		DocumentSession s = this.sessionRef == null ? null : this.sessionRef.get();
		com.tf.write.model.EditContext c = s == null ? null : s.getEditContext();
		return c == null ? null : c.getActionRegistry().getUndoManager();
	}

	public synchronized boolean addEdit( javax.swing.undo.UndoableEdit edit )
	{
		WriteUndoManager t = target();
		// While the session's view has a history, edits land there and this manager's own list
		// stays empty.
		return t != null ? t.addEdit( edit ) : super.addEdit( edit );
	}

	public synchronized void undo()
	{
		WriteUndoManager t = target();
		if( t != null ) t.undo();
		else super.undo();
	}

	public synchronized void redo()
	{
		WriteUndoManager t = target();
		if( t != null ) t.redo();
		else super.redo();
	}

	public synchronized boolean canUndo()
	{
		WriteUndoManager t = target();
		return t != null ? t.canUndo() : super.canUndo();
	}

	public synchronized boolean canRedo()
	{
		WriteUndoManager t = target();
		return t != null ? t.canRedo() : super.canRedo();
	}

	public synchronized void discardAllEdits()
	{
		WriteUndoManager t = target();
		if( t != null ) t.discardAllEdits();
		else super.discardAllEdits();
	}
}
