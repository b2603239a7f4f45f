package com.tf.drawing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;

/**
 * The pictures and shapes of a document, as an importer hands them on (paragraphs refer to a
 * picture by its name), and the shapes of its stories: section 0 the body, section 1 the
 * headers and footers.
 */
public class DrawingContainer {

	/**
	 * One picture: its image bytes, type (file extension, e.g. "png") and size in points.
	 */
	public static final class Picture {
		private final String name;
		private final String type;
		private final byte[] data;
		private final double width;
		private final double height;

		Picture(String name, String type, byte[] data, double width, double height) {
			this.name = name;
			this.type = type;
			this.data = data;
			this.width = width;
			this.height = height;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public byte[] getData() {
			return data;
		}

		public double getWidth() {
			return width;
		}

		public double getHeight() {
			return height;
		}
	}

	/** The shapes of one kind of story. */
	public static final class Section {
		private final IShapeList shapes;

		Section(IShapeList shapes) {
			this.shapes = shapes;
		}

		public IShapeList getShapes() {
			return shapes;
		}
	}

	private final List<Picture> pictures = new ArrayList<>();
	private XMLDocument document;

	/**
	 * Adds a picture and returns the name it is known by ("1.png", "2.jpeg", ...).
	 */
	public String addPicture(byte[] data, String type, double width, double height) {
		// Numbered by count, so names stay unique only while pictures are only added; the third
		// "png" picture is "3.png", and no type gives ".bin".
		String name = (pictures.size() + 1) + "." + ((type != null) ? type : "bin");
		pictures.add(new Picture(name, type, data, width, height));
		return name;
	}

	public List<Picture> getPictures() {
		// A read-only view of the live list, not a copy.
		return Collections.unmodifiableList(pictures);
	}

	/** The picture of that name, or null. */
	public Picture getPicture(String name) {
		for (Picture p : pictures) {
			if (p.name.equals(name))
				return p;
		}
		return null;
	}

	public BlipStore getBlipStore() {
		// A new wrapper each call; it reads the container's live picture list.
		return new BlipStore(this);
	}

	/** The document whose shapes {@link #getSection(int)} lists. */
	public void setDocument(XMLDocument document) {
		this.document = document;
	}

	/** The drawing container of {@code doc}, made (and kept) when it has none. */
	public static DrawingContainer of(XMLDocument doc) {
		DrawingContainer c = doc.getDrawing();
		if (c == null)
			doc.setDrawing(c = new DrawingContainer());
		// Set on every call, so the sections always list doc's main document.
		c.document = doc.getMainDocument();
		return c;
	}

	/** The shapes of the body (0) or of the headers and footers (1), groups as one. */
	public Section getSection(int index) {
		IShapeList list = new IShapeList();
		if (document != null)
			collect(document.getRootElement(), index == 1, false, list, new ArrayList<List<Shape>>());
		return new Section(list);
	}

	private static void collect(Element e, boolean headers, boolean inHeader, IShapeList out, List<List<Shape>> groups) {
		// Once inside a header or footer, every descendant counts as header and footer content.
		boolean hf = inHeader || e.getTag() == XML.Tag.HEADER || e.getTag() == XML.Tag.FOOTER;
		Shape s = Shape.of(e);
		// A shape's own children are not searched; a shape of the other story kind is searched
		// into.
		if (s != null && hf == headers) {
			Object g = s.getGroup();
			if (g == null) {
				out.add(s);
				return;
			}
			for (List<Shape> members : groups) {
				// The first member of a group makes the group shape; later members join its list,
				// which the group shape shares.
				if (g.equals(members.get(0).getGroup())) {
					members.add(s);
					return;
				}
			}
			List<Shape> members = new ArrayList<Shape>();
			members.add(s);
			groups.add(members);
			out.add(new GroupShape(members));
			return;
		}
		for (int i = 0; i < e.getElementCount(); i++)
			collect(e.getElement(i), headers, hf, out, groups);
	}
}
