package com.tf.write.model;

import java.util.Map;

/**
 * The receiver of a native-format document as a stream of element events (qualified names such
 * as {@code w:p}, attribute values by qualified name): what the XML parser and the importers
 * write into. {@link XMLDocument#getOutput(int)} gives one that builds the document's content;
 * {@link #flush()} completes the build.
 */
public interface XmlOutput
{
	void startElement( String qName, Map<String, String> attributes );

	void characters( String text );

	void endElement( String qName );

	/**
	 * Called once after the last event; the built content is complete only after this call.
	 */
	void flush();
}
