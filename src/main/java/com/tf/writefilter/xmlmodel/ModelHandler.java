/*
 * Forwards start, text and end events to whichever XmlOutput the ParserOutput holds as its target
 * at each call. A stack of open element names checks that each end matches the latest start and
 * that text arrives only inside an element.
 */
package com.tf.writefilter.xmlmodel;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;

import com.tf.write.model.XmlOutput;
import com.tf.write.model.parser.ParserOutput;

/**
 * Passes the element events of an imported document on to the model output of a
 * {@link ParserOutput}, checking that elements nest properly.
 */
public class ModelHandler {

	private final ParserOutput output;
	/**
	 * Names of started elements not yet ended, innermost on top.
	 */
	private final Deque<String> open = new ArrayDeque<>();

	public ModelHandler(ParserOutput output) {
		this.output = output;
	}

	public void startElement(String qName, Map<String, String> attributes) {
		target().startElement(qName, (attributes != null) ? attributes : Collections.emptyMap());
		open.push(qName);
	}

	public void characters(String text) {
		if (open.isEmpty())
			throw new XmlModelException("text outside any element");
		if (text != null && text.length() > 0)
			target().characters(text);
	}

	public void endElement(String qName) {
		// A mismatched end throws before anything is popped or forwarded, so the stack still shows
		// the open element.
		if (open.isEmpty() || !open.peek().equals(qName))
			throw new XmlModelException("end of " + qName + " while " + (open.isEmpty() ? "no element" : open.peek()) + " is open");
		open.pop();
		target().endElement(qName);
	}

	private XmlOutput target() {
		if (output == null || output.target == null)
			throw new XmlModelException("no model output to write to");
		return output.target;
	}
}
