package com.tf.com;

import java.awt.Container;
import java.util.EventListener;
import java.util.Set;

/**
 * A read-only document viewer that another program embeds: it puts {@link #getContainer()} in its
 * own window, opens a file and moves the view by zoom, pages, lines and sideways steps.
 */
public interface IEmbedViewer
{
	/** The component to add to the embedding window. */
	Container getContainer();

	void init();

	/** Shows the file read-only. */
	void open( String filePath );

	void close();

	void exit();

	/** 1 is 100%. */
	void setZoomFactor( double factor );

	/** Shows the pages with their margins (print layout) or without. */
	void setMarginsVisible( boolean visible );

	void setScrollSize( int size );

	void scrollLeft();

	void scrollRight();

	void lineUp();

	void lineDown();

	void scrollPageLeft();

	void scrollPageRight();

	void pageUp();

	void pageDown();

	void previousPage();

	void nextPage();

	void setFocusTraversalKeys( int id, Set keystrokes );

	EventListener[] getListeners( Class listenerType );
}
