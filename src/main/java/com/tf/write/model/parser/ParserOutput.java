package com.tf.write.model.parser;

import com.tf.write.model.XmlOutput;

/**
 * Where an importer's model handler sends the document it converts: the target output, usually
 * the document's {@link com.tf.write.model.XMLDocument#getOutput(int)}.
 */
public class ParserOutput
{
	/** The output the converted document is written into. */
	public XmlOutput target;

	/**
	 * The target is null until a caller sets it.
	 */
	public ParserOutput()
	{
	}
}
