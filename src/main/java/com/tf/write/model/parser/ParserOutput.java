package com.tf.write.model.parser;

import com.tf.write.model.XmlOutput;

/**
 * Where a parser sends what it reads: the model output that builds the document.
 */
public class ParserOutput {

	/** The model output the events go to. */
	public XmlOutput target;
}
