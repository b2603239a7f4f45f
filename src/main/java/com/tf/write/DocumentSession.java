package com.tf.write;

import com.tf.write.model.EditContext;
import com.tf.write.model.EditableDocument;
import com.tf.write.model.XMLDocument;
import com.tf.write.util.DocumentProperties;

/**
 * One open document in a window (its panel): the file it came from, its view
 * ({@link EditContext}) and zoom.
 */
public interface DocumentSession extends DocumentFrame
{
	/** The view editing the document. */
	EditContext getDocView();

	/** What is known about the document's file. */
	DocumentProperties getProperties();

	String getFilePath();

	boolean isUntitled();

	void setUntitled( boolean untitled );

	int getViewMode();

	void setViewMode( int mode );

	void setZoom( int percent );

	float getZoomRatio();

	/** Detaches the session from its view and window. */
	void release();

	EditableDocument getDocument();

	boolean isReadOnly();

	/** Shows the document's name (marked recovered or read-only) in the window title. */
	void updateTitle( boolean recovered, boolean readOnly );

	/** Shows the rulers that the view mode has, or none. */
	void updateRulerVisibility( boolean show );

	/** The scroll bars beside the view, which the options dialog shows or hides. */
	javax.swing.JScrollBar getHorizontalScrollBar();

	javax.swing.JScrollBar getVerticalScrollBar();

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
		// A null path gives null rather than throwing.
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
		// Unlike activate and stopEditing, this needs a view and throws without one.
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

	/** The file's kind and access, as opened: the title tells a read-only file and one recovered from the auto-save folder. */
	default void setFileState( boolean html, boolean readOnly )
	{
		// html is not used. Only the read-only flag and the recovered state reach the title.
		updateTitle( isRecovered(), readOnly );
	}

	/** Whether the document was opened from an auto-save copy (a {@code .wbf} file, as the auto-save folder holds them). */
	default boolean isRecovered()
	{
		String path = getFilePath();
		// The check ignores case, so "Doc.WBF" counts too. toLowerCase uses the default locale.
		return path != null && path.toLowerCase().endsWith( ".wbf" );
	}

	/** Ends the current edit (a drag, a text box being typed in). */
	default void stopEditing()
	{
		EditContext c = getEditContext();
		if( c != null ) c.finishEditing();
	}

	/** The zoom kind: 0 a fixed percentage, 1 whole page, 2 page width. */
	default void setZoomType( int type )
	{
		EditContext c = getEditContext();
		// Type 0 keeps the current percentage. A view not yet in a container has no size to fit,
		// so nothing changes.
		if( c == null || type == 0 || c.getParent() == null ) return;
		java.awt.Rectangle page = c.getPageLayout().getPageBounds( 0, 1f );
		// An empty page would divide by zero.
		if( page.width <= 0 || page.height <= 0 ) return;
		// Fits the width less a 20-pixel margin. A parent 820 wide and a page 600 wide give
		// 800/600, zoom 133.
		float scale = ( c.getParent().getWidth() - 20f ) / page.width;
		// Whole page takes the smaller of the width and height fits. With parent height 620 and
		// page height 800, 600/800 = 0.75 wins, zoom 75.
		if( type == 1 ) scale = Math.min( scale, ( c.getParent().getHeight() - 20f ) / page.height );
		setZoom( Math.round( scale * 100 ) );
	}

	default float getZoomFactor()
	{
		return getZoomRatio();
	}

	default void applyZoomMode( int type )
	{
		setZoomType( type );
	}

	/** Lays the view out again and repaints it. */
	default void updateView()
	{
		EditContext c = getEditContext();
		if( c != null ) c.getLayout().invalidate();
	}

	/** Lays the view out again and repaints it (after its styles changed). */
	default void refresh()
	{
		updateView();
	}

	default void updateLayout()
	{
		updateView();
	}

	/** The ruler at the view's left (the vertical ruler), or null. */
	default com.tf.write.viewer.ui.control.ruler.Ruler getLeftRuler()
	{
		return findRuler( 1 );
	}

	/** The ruler along the view's top (the horizontal ruler), or null. */
	default com.tf.write.viewer.ui.control.ruler.Ruler getRightRuler()
	{
		return findRuler( 0 );
	}

	private com.tf.write.viewer.ui.control.ruler.Ruler findRuler( int orientation )
	{
		// Only a session that is itself a container holds rulers as children; any other gets null.
		if( !( this instanceof java.awt.Container ) ) return null;
		for( java.awt.Component c : ( (java.awt.Container)this ).getComponents() ) {
			// Only direct children are searched, and the first ruler of the orientation wins.
			if( c instanceof com.tf.write.viewer.ui.control.ruler.Ruler && ( (com.tf.write.viewer.ui.control.ruler.Ruler)c ).getOrientation() == orientation ) return (com.tf.write.viewer.ui.control.ruler.Ruler)c;
		}
		return null;
	}
}
