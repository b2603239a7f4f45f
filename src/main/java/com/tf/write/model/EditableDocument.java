package com.tf.write.model;

import javax.swing.event.UndoableEditListener;

import com.tf.write.model.event.ModelListener;

/**
 * A document that can be edited as text: what a view and the document readers see of
 * {@link XMLDocument}.
 */
public interface EditableDocument
{
	int getLength();

	Element getRootElement();

	/**
	 * Offsets and lengths count characters of the document's flat content, the same offsets
	 * Element reports.
	 */
	String getText( int offset, int length );

	void insertString( int offset, String text, Object attrs );

	void remove( int offset, int length );

	void addUndoableEditListener( UndoableEditListener l );

	void removeUndoableEditListener( UndoableEditListener l );

	void addModelListener( ModelListener l );

	void removeModelListener( ModelListener l );

	/** Registers the auto-save timer, told of every edit and save. */
	void setAutoSaveTimer( ModelListener timer );
}
