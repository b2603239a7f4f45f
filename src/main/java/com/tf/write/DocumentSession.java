package com.tf.write;

import com.tf.write.model.EditContext;
import com.tf.write.model.EditableDocument;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.DocumentProperties;

/**
 * One open document in a window (its panel): the file it came from, its view
 * ({@link EditContext}) and zoom.
 */
public interface DocumentSession
{
	/** The view editing the document. */
	EditContext getDocView();

	/** What is known about the document's file. */
	DocumentProperties getProperties();

	String getFilePath();

	boolean isUntitled();

	int getViewMode();

	void setViewMode( int mode );

	void setZoom( int percent );

	float getZoomRatio();

	/** Detaches the session from its view and window. */
	void release();

	EditableDocument getDocument();

	boolean isReadOnly();

	default EditContext getEditContext()
	{
		return getDocView();
	}

	default EditContext getContext()
	{
		return getEditContext();
	}

	/** The table cells the view's selection covers, as the table controls show them. */
	default com.tf.write.model.CellSelection getControls()
	{
		return com.tf.write.model.CellSelection.of( getEditContext() );
	}

	default EditContext getModel()
	{
		return getEditContext();
	}

	default EditContext getEditView()
	{
		return getEditContext();
	}

	default XMLDocument getSection()
	{
		return getEditContext().getDocument();
	}

	/** The file name without its directory. */
	default String getFileName()
	{
		String path = getFilePath();
		return path == null ? null : new java.io.File( path ).getName();
	}

	default String getAbsolutePath()
	{
		String path = getFilePath();
		return path == null ? null : new java.io.File( path ).getAbsolutePath();
	}

	default boolean isNewDocument()
	{
		return isUntitled();
	}

	default boolean isNamed()
	{
		return !isUntitled();
	}

	default float getZoom()
	{
		return getZoomRatio();
	}

	default void setZoomPercent( int percent )
	{
		setZoom( percent );
	}

	/** Makes the view editable or read-only. */
	default void setEditable( boolean editable )
	{
		getEditContext().setReadOnly( !editable );
	}

	/** Gives the view focus. */
	default void activate()
	{
		EditContext c = getEditContext();
		if( c != null ) c.requestFocusInWindow();
	}

	default void close()
	{
		release();
	}

	/**
	 * Sets how the zoom is chosen: 0 the percentage set, 1 whole page, 2 page width (kept in the
	 * document settings, as a document saves it).
	 */
	default void setZoomType( int type )
	{
		EditContext c = getEditContext();
		if( c != null ) com.tf.write.model.ElementUtil.setZoomType( c.getDocument().getDocumentSettings(), type );
	}
}
