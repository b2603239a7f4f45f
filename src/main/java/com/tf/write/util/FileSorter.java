package com.tf.write.util;

import java.util.Arrays;
import java.util.Comparator;

import com.tf.io.XFile;

/**
 * Orders files for the auto-recovery list: the most recently changed first.
 */
public final class FileSorter
{
	private FileSorter()
	{
	}

	/** A sorted copy of {@code files}, newest first. */
	public static XFile[] sort( XFile[] files )
	{
		XFile[] sorted = files.clone();
		Arrays.sort( sorted, Comparator.comparingLong( ( XFile f ) -> f.getFile().lastModified() ).reversed() );
		return sorted;
	}
}
