package com.tf.com;

import java.awt.Container;

/**
 * A document viewer that another program embeds: its component, opening a file, zoom, scrolling
 * and paging, closing.
 */
public interface IEmbedViewer
{
	/**
	 * The component the embedding program adds to its own window.
	 */
	Container getContainer();

	void init();

	void open( String filePath );

	void close();

	void exit();

	void setZoomFactor( double factor );

	void lineUp();

	void lineDown();

	void pageUp();

	void pageDown();

	void previousPage();

	void nextPage();
}
