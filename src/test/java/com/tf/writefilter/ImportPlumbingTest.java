/*
 * Checks three parts of loading a document: percentages reported while a stream is read, the
 * handler that refuses end tags out of order, and conversion to language tags. The progress test
 * registers a static listener and clears it in finally. The handler test records what reaches its
 * XmlOutput.
 */
package com.tf.writefilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.tf.write.model.XmlOutput;
import com.tf.write.model.parser.ParserOutput;
import com.tf.write.viewer.ui.ProgressInputStream;
import com.tf.writefilter.xmlmodel.ModelHandler;
import com.tf.writefilter.xmlmodel.XmlModelException;
import com.tf.writefilter.xmlmodel.w.LanguageTagConverter;

/**
 * Load progress, the nesting check on the way into the model, and language tags.
 */
class ImportPlumbingTest {

	@Test
	void progressCoversItsRangeAndRewindsOnReset() throws Exception {
		List<Integer> seen = new ArrayList<>();
		// The listener is static, so it is cleared in finally for later tests.
		ProgressInputStream.setListener(seen::add);
		try {
			// 200 bytes mapped onto 10..90: after 100 bytes the percent is 10 + 80 × 100 / 200 =
			// 50.
			InputStream in = new ProgressInputStream(new BufferedInputStream(new ByteArrayInputStream(new byte[200])), 200, 10, 90);
			in.mark(100);
			in.readNBytes(100);
			assertEquals(50, ((ProgressInputStream)in).getPercent());
			// Resetting to the mark at byte 0 moves progress back to the start of the range, 10.
			in.reset();
			assertEquals(10, ((ProgressInputStream)in).getPercent());
			in.readAllBytes();
			// Reading to the end reports the top of the range last.
			assertEquals(90, (int)seen.get(seen.size() - 1));
		} finally {
			ProgressInputStream.setListener(null);
		}
	}

	@Test
	void modelHandlerRejectsMisnestedElements() {
		List<String> events = new ArrayList<>();
		ParserOutput out = new ParserOutput();
		out.target = new XmlOutput() {
			public void startElement(String qName, Map<String, String> attributes) {
				events.add("<" + qName);
			}

			public void characters(String text) {
				events.add(text);
			}

			public void endElement(String qName) {
				events.add(qName + ">");
			}

			public void flush() {
			}
		};
		ModelHandler h = new ModelHandler(out);
		h.startElement("w:p", null);
		h.startElement("w:r", null);
		h.characters("x");
		// Closing w:p while w:r is still open throws and must not reach the output, so the event
		// list below stays well nested.
		assertThrows(XmlModelException.class, () -> h.endElement("w:p"));
		h.endElement("w:r");
		h.endElement("w:p");
		assertEquals(List.of("<w:p", "<w:r", "x", "w:r>", "w:p>"), events);
		// A ParserOutput with no target set rejects the first element.
		assertThrows(XmlModelException.class, () -> new ModelHandler(new ParserOutput()).startElement("w:p", null));
	}

	@Test
	void languageTagsFromLocalesAndLanguageIds() {
		// Four input forms: a numeric language id, the same kind of id as a decimal string, a
		// Locale and an underscore locale string.
		assertEquals("ko-KR", LanguageTagConverter.toLanguageTag(0x0412));
		assertEquals("en-US", LanguageTagConverter.toLanguageTag("1033"));
		assertEquals("fr-CA", LanguageTagConverter.toLanguageTag(Locale.CANADA_FRENCH));
		assertEquals("de-AT", LanguageTagConverter.toLanguageTag("de_AT"));
	}
}
