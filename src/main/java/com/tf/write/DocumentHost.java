package com.tf.write;

import com.tf.write.model.DocumentFactory;
import com.tf.write.model.EditableDocument;
import com.tf.writefilter.ImportInfo;

/**
 * What the document readers ({@link DocumentOpener}) need from the view they load into: its
 * factory, its current document, and the text encoding to read plain text with.
 */
public interface DocumentHost
{
	/**
	 * The factory of the view the readers load into.
	 */
	DocumentFactory getFactory();

	/** The document the view shows. */
	EditableDocument getSection();

	/** Makes {@code doc} the document the view shows. */
	void setSection( EditableDocument doc );

	/** The encoding plain text is read with. */
	String getEncoding();

	/** Remembers what an imported document was converted from. */
	void setImportInfo( ImportInfo info );
}
