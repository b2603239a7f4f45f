package com.tf.write.model;

/**
 * Something that shows a document (an edit view), as the debug views take it.
 */
public interface DocumentModel
{
	/**
	 * The document shown now; setDocument replaces it.
	 */
	XMLDocument getDocument();
}
