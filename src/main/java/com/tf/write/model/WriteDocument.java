package com.tf.write.model;

/**
 * The document as the editor window sees it: a named file that may be new.
 */
public interface WriteDocument extends Section
{
	/** Whether the document has never been saved under a name. */
	boolean isUntitled();

	/**
	 * False once saved under a name; true for a new document.
	 */
	void setUntitled( boolean untitled );
}
