package com.tf.write;

import java.awt.EventQueue;

import javax.swing.event.UndoableEditEvent;

import com.tf.write.model.event.EditListener;

/**
 * Feeds a document's undoable edits to a {@link WriteUndoManager} while enabled (edits made
 * while disabled, such as loading, are not recorded).
 */
public class UndoEditListener implements EditListener
{
	private final WriteUndoManager manager;
	private final DocumentSession session;
	/**
	 * Starts enabled, so edits are recorded until setEnabled(false) is called.
	 */
	private boolean enabled = true;

	public UndoEditListener( WriteUndoManager manager )
	{
		this.manager = manager;
		this.session = null;
	}

	/** A listener feeding the manager made for {@code session}. */
	public UndoEditListener( DocumentSession session )
	{
		this.manager = null;
		this.session = session;
	}

	private WriteUndoManager manager()
	{
		// A session-built listener looks its manager up on every call instead of holding one.
		return this.manager != null ? this.manager : WriteUndoManager.of( this.session );
	}

	public void undoableEditHappened( UndoableEditEvent e )
	{
		// A session's listener records nothing: the session's view records every edit itself.
		WriteUndoManager m = this.session == null ? manager() : null;
		// A disabled listener drops the edit but still runs editFinished, so the undo state is
		// refreshed either way.
		if( this.enabled && m != null ) m.addEdit( e.getEdit() );
		editFinished( e.getSource() );
	}

	/**
	 * After an edit, an undo or a redo in the session's view: the session tells its command
	 * listeners the undo state, later, since the view records an edit after this listener hears it.
	 */
	public void editFinished( Object source )
	{
		// A listener built around a manager, or around a session that is not a WritePanel,
		// refreshes nothing.
		if( this.session instanceof WritePanel ) EventQueue.invokeLater( () -> WritePanel.refreshUndoStateOf( (WritePanel)this.session ) );
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}

	/** After an undo or redo: brings the session's view (caret, input attributes) up to date. */
	public void refresh()
	{
		com.tf.write.model.EditContext ctx = this.session == null ? null : this.session.getEditContext();
		// Setting the caret to its own position makes the view recompute what depends on the
		// caret. With no session or no view there is nothing to refresh.
		if( ctx != null ) ctx.setCaretPosition( ctx.getCaretPosition() );
	}
}
