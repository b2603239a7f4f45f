package com.tf.ole.compound;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * An OLE2 compound file (storages and streams) read from memory.
 */
public class CompoundFile {

	private final POIFSFileSystem fs;

	/**
	 * Reads the container; fails when the bytes are not a readable compound file.
	 */
	public CompoundFile(byte[] data) throws IOException {
		try {
			// The whole container is parsed up front, from memory.
			fs = new POIFSFileSystem(new ByteArrayInputStream(data));
		} catch (RuntimeException e) {
			// Runtime exceptions from the parser on malformed bytes become IOExceptions, so
			// callers handle a single kind of failure.
			throw new IOException("not a readable compound file", e);
		}
	}

	public DirectoryNode getRoot() {
		return fs.getRoot();
	}

	/** Whether the root storage holds an entry of that name. */
	public boolean hasEntry(String name) {
		// Only the root is searched, not nested storages.
		return fs.getRoot().hasEntry(name);
	}
}
