package com.tf.write.model;

import com.tf.write.model.field.FieldEngine;

/**
 * Locks ("FieldLock", state 0) or unlocks ("FieldUnlock", state 1) the fields of the
 * selection, or the field at the caret; a locked field keeps its result when fields update.
 */
public class FieldLockToggle extends FieldAction
{
	private static final long serialVersionUID = 1L;
	private int lockState;

	public FieldLockToggle( String name, int lockState )
	{
		super( name );
		// setLockState can change this later, so a FieldLock action may end up unlocking.
		this.lockState = lockState;
	}

	/** 0 locks, 1 unlocks. */
	public void setLockState( int state )
	{
		this.lockState = state;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		// Only state 0 locks; every other value, not just 1, unlocks.
		FieldEngine.setLocked( doc, ctx.getSelectionStart(), ctx.getSelectionEnd(), this.lockState == 0 );
	}
}
