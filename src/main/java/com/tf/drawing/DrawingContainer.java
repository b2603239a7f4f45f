package com.tf.drawing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The pictures and shapes of a document, as an importer hands them on; paragraphs refer to a
 * picture by its name.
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

	private final List<Picture> pictures = new ArrayList<>();

	/**
	 * Adds a picture and returns the name it is known by ("1.png", "2.jpeg", ...).
	 */
	public String addPicture(byte[] data, String type, double width, double height) {
		String name = (pictures.size() + 1) + "." + ((type != null) ? type : "bin");
		pictures.add(new Picture(name, type, data, width, height));
		return name;
	}

	public List<Picture> getPictures() {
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
}
