package com.tf.writefilter.xmlmodel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import com.tf.drawing.DrawingContainer;
import com.tf.io.XFile;
import com.tf.write.ImportCallback;
import com.tf.writefilter.ImportException;
import com.tf.writefilter.ImportInfo;
import com.tf.writefilter.xmlmodel.w.WordDocument;

/**
 * Reads a document of another format into a {@link WordDocument}, with the pictures it found
 * and (for compound files) its embedded objects. Failures the user must hear about are
 * {@link ImportException}s.
 */
public abstract class DocumentImporter {

	protected WordDocument document;
	protected DrawingContainer drawing;
	protected Hashtable<String, Object> objects;
	protected ImportInfo importInfo;

	/**
	 * Reads the document from a stream. The default reads the stream into memory and loads the
	 * bytes.
	 */
	public void load(InputStream in, String fileName, ImportCallback callback) {
		byte[] data;
		try {
			// The whole stream is held in memory. A read failure is reported as not read, apart
			// from the content errors the byte loader reports.
			data = in.readAllBytes();
		} catch (IOException e) {
			throw new ImportException(ImportException.ERR_FILE_NOT_READ, toFile(fileName), e);
		}
		// The stream is not closed here; it stays the caller's.
		load(data, fileName, callback);
	}

	/**
	 * Reads the document from its bytes.
	 */
	public abstract void load(byte[] data, String fileName, ImportCallback callback);

	public WordDocument getDocument() {
		return document;
	}

	/** The pictures found, or null when there were none. */
	public DrawingContainer getDrawing() {
		return drawing;
	}

	/** Objects kept for the model by kind (e.g. "OleObjectPool"), or null. */
	public Hashtable<String, Object> getObjects() {
		return objects;
	}

	public ImportInfo getImportInfo() {
		return importInfo;
	}

	/** Adds a picture to the drawing container, making it on first use. */
	protected String addPicture(byte[] data, String type, double widthPt, double heightPt) {
		// The container is created only for the first picture, so getDrawing stays null for
		// documents without pictures.
		if (drawing == null)
			drawing = new DrawingContainer();
		return drawing.addPicture(data, type, widthPt, heightPt);
	}

	protected static XFile toFile(String fileName) {
		// A null name gives a null file in the exception.
		return (fileName != null) ? new XFile(fileName) : null;
	}

	protected static void progress(ImportCallback callback, int done, int total) {
		// Integer percent, e.g. 3 of 8 gives 37; a total of 0 reports nothing, which also avoids
		// dividing by zero.
		if (callback != null && total > 0)
			callback.progress(done * 100 / total);
	}
}
