package com.tf.write.model;

import java.util.Map;

/**
 * The model's sink for a document in the native XML vocabulary: element starts and ends,
 * character data, then a flush that completes the document. The native XML reader and the
 * importers both drive it, so an imported document builds the model the same way a native file
 * does.
 */
public interface XmlOutput {

	/**
	 * Starts an element; the attributes are in document order, keyed by qualified name.
	 */
	void startElement(String qName, Map<String, String> attributes);

	/**
	 * Character data of the element that is open.
	 */
	void characters(String text);

	/**
	 * Ends the element that is open.
	 */
	void endElement(String qName);

	/**
	 * Completes the document after its last element.
	 */
	void flush();
}
