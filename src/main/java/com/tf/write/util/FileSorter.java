package com.tf.write.util;

import com.tf.io.XFile;

/**
 * Orders the files an embedded editor lists; same order as {@link FileListUtil#sort(XFile[])}.
 */
public final class FileSorter
{
	private FileSorter()
	{
	}

	public static XFile[] sort( XFile[] files )
	{
		// This delegates, so the two file lists always sort alike; the result is a new array.
		return FileListUtil.sort( files );
	}
}
