package com.tf.ole.compatibility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.EntryUtils;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * The embedded OLE objects of a document, by object id (the storage name, e.g. "_1234"); each
 * object is kept as a compound file of its own.
 */
public class OleObjectPool {

	/**
	 * Ids keep the order in which objects were added.
	 */
	private final Map<String, byte[]> objects = new LinkedHashMap<>();

	/**
	 * Takes every storage under the given one (a document's "ObjectPool") as an object.
	 */
	public static OleObjectPool fromStorage(DirectoryEntry pool) throws IOException {
		OleObjectPool result = new OleObjectPool();
		for (Entry e : pool) {
			// Only storages count; streams directly under the pool are skipped.
			if (e instanceof DirectoryEntry) {
				// Each object is copied into a new compound file of its own, so its bytes stand
				// apart from the document.
				try (POIFSFileSystem copy = new POIFSFileSystem()) {
					EntryUtils.copyNodes((DirectoryEntry)e, copy.getRoot());
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy.writeFilesystem(out);
					result.put(e.getName(), out.toByteArray());
				}
			}
		}
		return result;
	}

	public void put(String id, byte[] compoundFile) {
		// A repeated id replaces the earlier object.
		objects.put(id, compoundFile);
	}

	/** The object as compound file bytes, or null. */
	public byte[] get(String id) {
		return objects.get(id);
	}

	public Set<String> getIds() {
		// A live view of the ids: removing one here removes its object.
		return objects.keySet();
	}
}
