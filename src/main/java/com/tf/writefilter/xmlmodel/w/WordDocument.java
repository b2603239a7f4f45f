package com.tf.writefilter.xmlmodel.w;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.tf.writefilter.xmlmodel.ModelHandler;

/**
 * A document an importer has read, as a tree in the native XML vocabulary
 * (w:wordDocument / w:body / wx:sect / w:p, w:tbl ... ). {@link #write(ModelHandler)} walks the
 * tree and sends it element by element into the model.
 */
public class WordDocument {

	/** Namespace of the w: elements. */
	public static final String NS_W = "http://schemas.microsoft.com/office/word/2003/wordml";
	/** Namespace of the wx: elements. */
	public static final String NS_WX = "http://schemas.microsoft.com/office/word/2003/auxHint";
	/** Namespace of the v: (picture shape) elements. */
	public static final String NS_V = "urn:schemas-microsoft-com:vml";

	/**
	 * One element of the tree: a qualified name, attributes in order, and children that are
	 * elements or text (String).
	 */
	public static final class Element {
		private final String name;
		private final Map<String, String> attributes = new LinkedHashMap<>();
		private final List<Object> children = new ArrayList<>();

		public Element(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public String getAttribute(String qName) {
			return attributes.get(qName);
		}

		/** Sets an attribute (a null value removes it) and returns this element. */
		public Element set(String qName, String value) {
			if (value == null)
				attributes.remove(qName);
			else
				attributes.put(qName, value);
			return this;
		}

		/** Appends a new child element and returns it. */
		public Element add(String childName) {
			Element e = new Element(childName);
			children.add(e);
			return e;
		}

		/** Appends a new child element with a w:val attribute and returns it. */
		public Element add(String childName, String val) {
			return add(childName).set("w:val", val);
		}

		/** Appends an existing element. */
		public Element add(Element child) {
			children.add(child);
			return child;
		}

		/** Appends character data and returns this element. */
		public Element text(String text) {
			children.add(text);
			return this;
		}

		/** Returns the first child element of that name, or null. */
		public Element getChild(String childName) {
			for (Object c : children) {
				if (c instanceof Element && ((Element)c).name.equals(childName))
					return (Element)c;
			}
			return null;
		}

		/** Returns the child element of that name, adding it when missing. */
		public Element child(String childName) {
			Element e = getChild(childName);
			return (e != null) ? e : add(childName);
		}

		/** Returns the child elements. */
		public List<Element> getElements() {
			List<Element> list = new ArrayList<>();
			for (Object c : children) {
				if (c instanceof Element)
					list.add((Element)c);
			}
			return list;
		}

		public boolean isEmpty() {
			return children.isEmpty();
		}

		/** Returns all elements of that name below this one, in document order. */
		public List<Element> findAll(String qName) {
			List<Element> found = new ArrayList<>();
			collect(qName, found);
			return found;
		}

		private void collect(String qName, List<Element> found) {
			for (Object c : children) {
				if (c instanceof Element) {
					Element e = (Element)c;
					if (e.name.equals(qName))
						found.add(e);
					e.collect(qName, found);
				}
			}
		}

		/** Returns the text of this element's w:t elements (and of its own text). */
		public String getText() {
			StringBuilder sb = new StringBuilder();
			appendText(sb);
			return sb.toString();
		}

		private void appendText(StringBuilder sb) {
			for (Object c : children) {
				if (c instanceof String)
					sb.append((String)c);
				else if (((Element)c).name.equals("w:tab"))
					sb.append('\t');
				else
					((Element)c).appendText(sb);
			}
		}

		void write(ModelHandler handler) {
			handler.startElement(name, Collections.unmodifiableMap(attributes));
			for (Object c : children) {
				if (c instanceof String)
					handler.characters((String)c);
				else
					((Element)c).write(handler);
			}
			handler.endElement(name);
		}
	}

	private final Element root;
	private final Element body;
	private final Element section;
	private Element pageSetup;

	public WordDocument() {
		root = new Element("w:wordDocument");
		root.set("xmlns:w", NS_W).set("xmlns:wx", NS_WX).set("xmlns:v", NS_V);
		body = root.add("w:body");
		section = body.add("wx:sect");
	}

	public Element getRoot() {
		return root;
	}

	/** The section the importer adds its paragraphs and tables to. */
	public Element getSection() {
		return section;
	}

	/** Returns the paragraphs of the whole document, those in table cells included. */
	public List<Element> getParagraphs() {
		return root.findAll("w:p");
	}

	/**
	 * Sets the page size and margins (twips), written as the section's last element, w:sectPr.
	 */
	public void setPage(int width, int height, int top, int right, int bottom, int left) {
		Element sectPr = new Element("w:sectPr");
		sectPr.add("w:pgSz").set("w:w", String.valueOf(width)).set("w:h", String.valueOf(height));
		sectPr.add("w:pgMar").set("w:top", String.valueOf(top)).set("w:right", String.valueOf(right))
				.set("w:bottom", String.valueOf(bottom)).set("w:left", String.valueOf(left));
		pageSetup = sectPr;
	}

	/**
	 * Adds a paragraph to a section or table cell, with its alignment ("left", "center",
	 * "right", "both" or null) and style id (null for the normal style).
	 */
	public static Element addParagraph(Element parent, String jc, String styleId) {
		Element p = parent.add("w:p");
		if (styleId != null || jc != null) {
			Element pPr = p.add("w:pPr");
			if (styleId != null)
				pPr.add("w:pStyle", styleId);
			if (jc != null)
				pPr.add("w:jc", jc);
		}
		return p;
	}

	/**
	 * Sets paragraph spacing and indents (twips); zero values are left out.
	 */
	public static void setSpacing(Element p, int before, int after, int left, int right, int firstLine) {
		if (before != 0 || after != 0) {
			Element sp = pPr(p).add("w:spacing");
			if (before != 0)
				sp.set("w:before", String.valueOf(before));
			if (after != 0)
				sp.set("w:after", String.valueOf(after));
		}
		if (left != 0 || right != 0 || firstLine != 0) {
			Element ind = pPr(p).add("w:ind");
			if (left != 0)
				ind.set("w:left", String.valueOf(left));
			if (right != 0)
				ind.set("w:right", String.valueOf(right));
			if (firstLine > 0)
				ind.set("w:first-line", String.valueOf(firstLine));
			else if (firstLine < 0)
				ind.set("w:hanging", String.valueOf(-firstLine));
		}
	}

	private static Element pPr(Element p) {
		Element pPr = p.getChild("w:pPr");
		if (pPr == null) {
			pPr = new Element("w:pPr");
			p.children.add(0, pPr);
		}
		return pPr;
	}

	/**
	 * Adds a run of text to a paragraph; tabs become w:tab, line breaks w:br.
	 */
	public static Element addRun(Element p, String text, RunFormat format) {
		Element r = p.add("w:r");
		if (format != null)
			format.writeTo(r);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\t' || c == '\n' || c == '\u000b') {
				if (sb.length() > 0) {
					r.add("w:t").text(sb.toString());
					sb.setLength(0);
				}
				r.add((c == '\t') ? "w:tab" : "w:br");
			} else if (c >= ' ' || Character.isSurrogate(c)) {
				sb.append(c);
			}
		}
		if (sb.length() > 0)
			r.add("w:t").text(sb.toString());
		return r;
	}

	/**
	 * Adds a picture run referring to an image kept in the drawing container by name; the size
	 * is in points.
	 */
	public static Element addPicture(Element p, String imageName, double widthPt, double heightPt) {
		Element shape = p.add("w:r").add("w:pict").add("v:shape");
		shape.set("style", "width:" + fmt(widthPt) + "pt;height:" + fmt(heightPt) + "pt");
		shape.add("v:imagedata").set("src", "wordml://" + imageName);
		return shape;
	}

	private static String fmt(double v) {
		return (v == Math.rint(v)) ? String.valueOf((long)v) : String.valueOf(Math.round(v * 100) / 100.0);
	}

	/**
	 * Adds a table cell to a row, spanning that many grid columns.
	 */
	public static Element addCell(Element row, int gridSpan) {
		Element tc = row.add("w:tc");
		if (gridSpan > 1)
			tc.add("w:tcPr").add("w:gridSpan", String.valueOf(gridSpan));
		return tc;
	}

	/**
	 * Makes a style id from a style name, e.g. "heading 1" gives "Heading1"; the normal style
	 * gives null.
	 */
	public static String toStyleId(String name) {
		if (name == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isLetterOrDigit(c))
				sb.append((sb.length() == 0) ? Character.toUpperCase(c) : c);
		}
		String id = sb.toString();
		return (id.isEmpty() || id.equals("Normal") || id.equals("DefaultParagraphFont")) ? null : id;
	}

	/**
	 * Writes the document into the model through the handler. A table cell that ended up with
	 * no paragraph gets an empty one, since the model needs one in every cell.
	 */
	public void write(ModelHandler handler) {
		for (Element tc : root.findAll("w:tc")) {
			if (tc.getChild("w:p") == null && tc.getChild("w:tbl") == null)
				tc.add("w:p");
		}
		if (pageSetup != null && section.getChild("w:sectPr") == null)
			section.add(pageSetup);
		root.write(handler);
	}
}
