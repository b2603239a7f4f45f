package com.tf.write.model;

/**
 * The clipboard state under the name the applet window uses.
 */
public final class ClipboardUtil
{
	private ClipboardUtil()
	{
	}

	public static boolean hasContent()
	{
		// Same answer as ClipboardState.hasContent().
		return ClipboardState.hasContent();
	}
}
