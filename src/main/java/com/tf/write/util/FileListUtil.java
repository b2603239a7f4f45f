package com.tf.write.util;

import java.util.Arrays;
import java.util.Comparator;

import com.tf.io.XFile;

/**
 * Orders file lists for display: by name, ignoring case.
 */
public final class FileListUtil
{
	private FileListUtil()
	{
	}

	public static XFile[] sort( XFile[] files )
	{
		// The sort works on a copy, so the caller's array keeps its order. A null array throws.
		XFile[] sorted = files.clone();
		Arrays.sort( sorted, Comparator.comparing( ( XFile f ) -> f.getName(), String.CASE_INSENSITIVE_ORDER ) );
		return sorted;
	}
}
