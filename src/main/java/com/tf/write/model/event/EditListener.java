package com.tf.write.model.event;

import javax.swing.event.UndoableEditListener;

/**
 * An undoable-edit listener that an edit view also tells when its edits begin and end.
 */
public interface EditListener extends UndoableEditListener
{
	/** An edit group is starting. */
	default void editStarted( Object source )
	{
	}

	/** An edit group has ended. */
	default void editFinished( Object source )
	{
	}
}
