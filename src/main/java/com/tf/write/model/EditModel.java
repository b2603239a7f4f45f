package com.tf.write.model;

/**
 * The editing state of one view as the actions query it: read-only and protection, whether the
 * document is empty, the selection kind and the input mode (insert or overwrite).
 */
public interface EditModel
{
	/** Input mode: typed text is inserted. */
	int INSERT = 0;
	/** Input mode: typed text overwrites. */
	int OVERWRITE = 1;

	boolean isReadOnly();

	void setEditable( boolean editable );

	/** Whether the caret is in content that may not be edited (read-only view or locked story). */
	boolean isProtected();

	/** Whether the document holds no text. */
	boolean isEmpty();

	/** The view's edit mode (see {@link EditContext#getEditMode()}). */
	int getViewType();

	default int getSelectionKind()
	{
		return getViewType();
	}

	default int getModelType()
	{
		return getViewType();
	}

	int getInputMode();

	/** The view's checking while typing. */
	com.tf.xcom.nspeller.SpellHighlighter getSpellChecker();

	void setInputMode( int mode );

	/** Locks the input mode against switching. */
	void setInputLocked( boolean locked );

	/** The view's edit mode, saved and set by a dialog while it has the focus. */
	int getState();

	void setState( int mode );

	/** Whether the view acts for a dialog that has the focus (it keeps showing its selection). */
	void setActive( boolean active );

	/** Whether shapes of the drawing layer are selected in the view. */
	default boolean isShapeSelected()
	{
		return this instanceof DocumentContext && com.tf.drawing.DrawingLayer.of( ( (DocumentContext)this ).getEditContext() ).isShapeSelected();
	}
}
